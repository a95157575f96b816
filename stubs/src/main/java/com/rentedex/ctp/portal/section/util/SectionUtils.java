// Stand-in for the host platform's portal section helpers.
package com.rentedex.ctp.portal.section.util;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class SectionUtils {

    private SectionUtils() {
    }

    /** The tab (panel) the section's preferences choose, else the default. */
    public static String getPanel(String defaultPanel, Map<String, String> preference) {
        String panel = preference == null ? null : preference.get("panel");
        return StringUtils.isBlank(panel) ? defaultPanel : panel;
    }

    /** The preferences of the i-th section of a placed fragment: the keys ending with "_" + i, without that ending,
     *  over the fragment's own. */
    public static Map<String, String> getFragmentProp(Map<String, String> preference, String i) {
        Map<String, String> own = new java.util.HashMap<String, String>(preference);
        String end = "_" + i;
        for (Map.Entry<String, String> entry : preference.entrySet()) {
            if (entry.getKey().endsWith(end)) {
                own.put(entry.getKey().substring(0, entry.getKey().length() - end.length()), entry.getValue());
            }
        }
        return own;
    }

    /** The style of the section's columns that its preferences choose (columnsStyle), else the default. */
    public static String getColumnStyle(String defaultStyle, Map<String, String> preference) {
        String style = preference == null ? null : preference.get("columnsStyle");
        return StringUtils.isBlank(style) ? defaultStyle : style;
    }

    /** The number of items the section shows: the one its preferences give (count), else the default. */
    public static int getSectionCount(int defaultCount, Map<String, String> preference) {
        String count = preference == null ? null : preference.get("count");
        return count == null || !count.trim().matches("\\d+") ? defaultCount : Integer.parseInt(count.trim());
    }

    /** The height of a chessboard section: its preference height (px), else 300. */
    public static int getChessboardHeight(Map<String, String> preference, String style) {
        String height = preference == null ? null : preference.get("height");
        return height == null || !height.trim().matches("\\d+") ? 300 : Integer.parseInt(height.trim());
    }

    /** "width,height" of the stored picture of this file id (the file service's file); "" where it is no readable picture. */
    public static String getImageFileWidthHeight(String fileId) {
        try {
            com.rentedex.ctp.common.filemanager.manager.FileManager files =
                    (com.rentedex.ctp.common.filemanager.manager.FileManager) com.rentedex.ctp.common.AppContext.getBean("fileManager");
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(files.getFile(Long.valueOf(fileId)));
            return image == null ? "" : image.getWidth() + "," + image.getHeight();
        } catch (Exception e) {
            return "";
        }
    }

    /** The section's preference of this name, else the default. */
    public static String getSectionProperty(String defaultValue, Map<String, String> preference, String name) {
        String value = preference == null ? null : preference.get(name);
        return StringUtils.isBlank(value) ? defaultValue : value;
    }

    /** The section's name: the one its preferences give (columnsName), else the base name. */
    public static String getSectionName(String baseName, Map<String, String> preference) {
        String name = preference == null ? null : preference.get("columnsName");
        return StringUtils.isBlank(name) ? baseName : name;
    }
}
