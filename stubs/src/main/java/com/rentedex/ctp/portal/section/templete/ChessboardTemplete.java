// Stand-in for the host platform's portal template: items laid out as a board of icons, rows by columns.
package com.rentedex.ctp.portal.section.templete;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChessboardTemplete extends BaseSectionTemplete {

    private static final int ROW_HEIGHT = 100;
    private static final int COLUMNS = 4;

    private int rows;
    private int columns;
    private int dataNum;
    private final List<Item> items = new ArrayList<Item>();

    /** {items, rows, columns} that fit the section's height (preference height, px; a row is 100 px), 4 a row. */
    public int[] getPageSize(Map<String, String> preference) {
        String height = preference.get("height");
        int r = Math.max(1, (height == null || height.isEmpty() ? 300 : Integer.parseInt(height.trim())) / ROW_HEIGHT);
        return new int[] {r * COLUMNS, r, COLUMNS};
    }

    /** As getPageSize(preference), for the section style given. */
    public int[] getPageSize(Map<String, String> preference, String style) {
        return getPageSize(preference);
    }

    public void setLayout(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    public int getDataNum() {
        return dataNum;
    }

    public void setDataNum(int dataNum) {
        this.dataNum = dataNum;
    }

    private int iconWidth;
    private int iconHeight;

    public int getIconWidth() {
        return iconWidth;
    }

    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public void setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
    }

    /** Where an item's name stands beside its icon. */
    public enum POSITION_TYPE {
        left, top
    }

    private POSITION_TYPE position = POSITION_TYPE.top;
    private boolean hasNewColl;
    private boolean hasNewMail;
    private String iconClass;
    private boolean showName = true;

    /** The style class of the icons (such as rounded corners). */
    public String getIconClass() { return iconClass; }
    public void setIconClass(String iconClass) { this.iconClass = iconClass; }
    /** Whether the items' names show beside their icons. */
    public boolean isShowName() { return showName; }
    public void setShowName(boolean showName) { this.showName = showName; }

    public POSITION_TYPE getPosition() {
        return position;
    }

    public void setPosition(POSITION_TYPE position) {
        this.position = position;
    }

    /** The width of a cell of the board, px. */
    public int getTdWidth() {
        return ROW_HEIGHT;
    }

    /** The height of a cell of the board, px. */
    public int getTdHeight() {
        return ROW_HEIGHT;
    }

    public boolean isHasNewColl() {
        return hasNewColl;
    }

    public void setHasNewColl(boolean hasNewColl) {
        this.hasNewColl = hasNewColl;
    }

    public boolean isHasNewMail() {
        return hasNewMail;
    }

    public void setHasNewMail(boolean hasNewMail) {
        this.hasNewMail = hasNewMail;
    }

    public Item addItem() {
        Item item = new Item();
        items.add(item);
        return item;
    }

    public List<Item> getItems() {
        return items;
    }

    /** An icon of the board and the link it opens. */
    public static class Item {

        private final List<String> extIcons = new ArrayList<String>();
        private String name;
        private String title;
        private String link;
        private OPEN_TYPE openType;

        private String showOption;
        private Long optionId;
        private String icon;
        private boolean hasAttachments;

        public boolean isHasAttachments() { return hasAttachments; }
        public void setHasAttachments(boolean hasAttachments) { this.hasAttachments = hasAttachments; }
        private int maxLength;

        /** The item's icon (an image url). */
        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        /** The longest name shown whole. */
        public int getMaxLength() {
            return maxLength;
        }

        public void setMaxLength(int maxLength) {
            this.maxLength = maxLength;
        }

        /** The kind of object the item opens (such as Project) ... */
        public String getShowOption() {
            return showOption;
        }

        public void setShowOption(String showOption) {
            this.showOption = showOption;
        }

        /** ... and its id. */
        public Long getOptionId() {
            return optionId;
        }

        public void setOptionId(Long optionId) {
            this.optionId = optionId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public OPEN_TYPE getOpenType() {
            return openType;
        }

        public void setOpenType(OPEN_TYPE openType) {
            this.openType = openType;
        }

        public void addExtIcon(String icon) {
            extIcons.add(icon);
        }

        public List<String> getExtIcons() {
            return extIcons;
        }
    }
}
