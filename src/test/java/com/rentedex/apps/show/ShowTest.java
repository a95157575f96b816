package com.rentedex.apps.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.show.bo.ShowbarInfoBO;
import com.rentedex.apps.show.dao.ShowCommentDao;
import com.rentedex.apps.show.vo.ShowCommentVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.portal.section.templete.PictureTitleAndBriefTemplete;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;
import javax.ws.rs.core.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class ShowTest {

    private static long imageId = 7700;

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        System.setProperty("resourceCodes.admin", "F05_show");
        System.setProperty("resourceCodes.zhangsan", "F05_show");
        System.setProperty("resourceCodes.wangwu", "F05_show");
    }

    @After
    public void end() throws Exception {
        launcher.signIn("admin");
        System.clearProperty("resourceCodes.admin");
        System.clearProperty("resourceCodes.zhangsan");
        System.clearProperty("resourceCodes.wangwu");
    }

    /** A new image of this type (3: uploaded, not yet used); its id. */
    private String image(int type) throws Exception {
        String id = String.valueOf(++imageId);
        launcher.call("showImageManager", "save", "{\"id\":" + id + ",\"imageType\":" + type
                + ",\"imageName\":\"a.jpg\",\"imagePostfix\":0,\"createTime\":\"2026-05-07 10:00:00\",\"createUserId\":1001,"
                + "\"width\":400,\"height\":300,\"sortNum\":1,\"imageSize\":100}");
        return id;
    }

    /** A show bar made through the screen by the member signed in, seen by the scope (and the entities of a Part scope). */
    private String showbar(String name, String scope, String entities) throws Exception {
        String result = (String) launcher.call("/show/show.do", "saveShowbarInfo", "_json_params={\"coverPicture\":\"" + image(3)
                + "\",\"showbarName\":\"" + name + "\",\"showbarAuthScope\":\"" + scope + "\",\"showbarAuth\":\"" + entities + "\"}");
        assertTrue(result, result.contains("\"success\":true"));
        return result.replaceAll(".*\"showbarId\":(-?\\d+).*", "$1");
    }

    private String post(String showbarId, String content) throws Exception {
        String image = image(3);
        assertEquals("true", launcher.call("/show/show.do", "saveShowpostInfo", "_json_params={\"showbarId\":\"" + showbarId
                + "\",\"content\":\"" + content + "\",\"imageIds\":\"" + image + "\",\"imgNum\":1}"));
        String posts = (String) launcher.call("/show/show.do", "getShowpostData", "showbarId=" + showbarId);
        assertTrue(posts, posts.contains(content) && posts.contains("\"id\":" + image));
        return posts.replaceAll(".*?\"randomId\":-?\\d+,\"id\":(-?\\d+).*", "$1");
    }

    @Test
    public void showbarPostCommentAndPraise() throws Exception {
        String showbar = showbar("Harbour walk", "All", "");
        String post = post(showbar, "Sunset at pier 3");

        launcher.signIn("zhangsan");
        ShowCommentVO comment = (ShowCommentVO) launcher.call("showManager", "addNewReply", "{\"showPostId\":\"" + post
                + "\",\"pId\":\"0\",\"rootId\":\"0\",\"content\":\"Was there too\",\"replyToId\":\"1001\"}", "{\"moduleId\":\"" + post + "\"}");
        assertEquals("Zhang San", comment.getReplyName());
        launcher.call("showPraiseManager", "addNewPraise", "{\"moduleId\":\"" + post + "\",\"publishId\":\"1001\"}");
        launcher.signIn("admin");

        assertEquals(1, launcher.call("showCommentManager", "getShowReplyNum", post));
        assertEquals(1, launcher.call("showPraiseManager", "getShowPraiseNum", post));
        assertEquals(1, ((List<?>) ((Map<?, ?>) launcher.call("showCommentManager", "findReplyList", post, "1", "10")).get("comments")).size());
        Response count = (Response) launcher.call("showResource", "getCommentNum", post);
        assertEquals(1, ((Map<?, ?>) count.getEntity()).get("num"));
    }

    @Test
    public void theCommentCountsOfPostsReadAsTheirDeclaredType() throws Exception {
        launcher.call("showCommentDao", "saveShowComment", "{\"id\":7799,\"showPostId\":7798,\"pId\":0,\"rootId\":0}");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("showPostId", Collections.singletonList(7798L));
        long num = ((ShowCommentDao) launcher.getContext().getBean("showCommentDao")).getShowReplyNums(params).get(0).get("num");
        assertEquals(1, num);
    }

    @Test
    public void scopeWithoutEntitiesIsRefused() throws Exception {
        try {
            launcher.call("/show/show.do", "saveShowbarInfo", "_json_params={\"coverPicture\":\"" + image(3)
                    + "\",\"showbarName\":\"No one\",\"showbarAuthScope\":\"Part\",\"showbarAuth\":\"\"}");
            fail("saved without a scope");
        } catch (BusinessException e) {
            assertEquals("show.message.exception.authorizeNull", e.getMessage());
        }
        assertTrue((Boolean) launcher.call("showbarInfoManager", "checkName", "No one", "")); // nothing of it was kept
        showbar("Someone", "All", "");
        assertFalse((Boolean) launcher.call("showbarInfoManager", "checkName", "Someone", ""));
    }

    @Test
    public void unknownShowbarIsNotDeleted() throws Exception {
        assertTrue(((String) launcher.call("/show/show.do", "deleteShowbar", "showbarId=42")).contains("\"flag\":false"));
    }

    @Test
    public void partScopeShowsOnlyToItsMembers() throws Exception {
        String showbar = showbar("Chess club", "Part", "Member|1002");
        launcher.signIn("zhangsan");
        assertTrue(sectionIds("newestShowSection").contains(showbar));
        launcher.signIn("wangwu");
        assertFalse(sectionIds("newestShowSection").contains(showbar));
        assertFalse(sectionIds("hotShowSection").contains(showbar));
    }

    private List<String> sectionIds(String section) throws Exception {
        PictureTitleAndBriefTemplete t = (PictureTitleAndBriefTemplete) launcher.call(section, "projection",
                "{\"columnsStyle\":\"listimage\",\"lineSize\":\"50\"}");
        List<String> ids = new ArrayList<String>();
        for (PictureTitleAndBriefTemplete.PictureData data : t.getDatas()) {
            ids.add(data.getId());
        }
        return ids;
    }

    @Test
    public void emptyPostIsABadRequest() throws Exception {
        String showbar = showbar("Quiet", "All", "");
        Response r = (Response) launcher.call("showResource", "saveShowpostInfo", "{\"showbarId\":\"" + showbar + "\",\"content\":\"\"}");
        assertEquals(400, r.getStatus());
    }

    @Test
    public void newShowbarsReachTheApiAndTheDailyPush() throws Exception {
        String showbar = showbar("Book swap", "Part", "Member|1002");
        post(showbar, "First swap on Friday");
        boolean listed = false;
        for (Object bo : (List<?>) launcher.call("showApi", "findShowbarNewList", "50")) {
            listed |= showbar.equals(String.valueOf(((ShowbarInfoBO) bo).getId())) && "Wang Fang".equals(((ShowbarInfoBO) bo).getCreateUserName());
        }
        assertTrue(listed);

        UserMessageManager messages = (UserMessageManager) launcher.getContext().getBean("userMessageManager");
        int before = messages.getSent().size();
        launcher.call("showoperatTask", "execute", "{\"startDate\":\"2000-01-01 00:00:00\",\"endDate\":\"2100-01-01 00:00:00\"}");
        List<Long> told = new ArrayList<Long>();
        for (Object[] m : messages.getSent().subList(before, messages.getSent().size())) {
            if (((MessageContent) m[0]).getParts().toString().contains("Book swap")) {
                told.add(((MessageReceiver) m[3]).getReceiverId());
            }
        }
        assertTrue(told.toString(), told.contains(1002L) && !told.contains(1003L));
    }

    @Test
    public void creatorHandsHisShowbarOverWhereAnotherMemberMayNot() throws Exception {
        launcher.signIn("zhangsan");
        String showbar = showbar("Lighthouse keepers", "All", "");
        launcher.signIn("wangwu");
        try {
            launcher.call("showManager", "handOverShowbar", "{\"showbarId\":\"" + showbar + "\",\"handoverId\":\"1001\"}");
            fail("handed over by a member neither its creator nor an administrator");
        } catch (BusinessException e) {
            assertEquals("show.message.noPermission.transfer", e.getMessage());
        }
        launcher.signIn("zhangsan");
        List<Object[]> sent = ((UserMessageManager) launcher.getContext().getBean("userMessageManager")).getSent();
        int before = sent.size();
        assertEquals(true, ((Map<?, ?>) launcher.call("showManager", "handOverShowbar", "{\"showbarId\":\"" + showbar + "\",\"handoverId\":\"1004\"}")).get("success"));
        List<Long> told = new ArrayList<Long>(); // the showbar's creation is announced on another thread meanwhile
        for (Object[] m : sent.subList(before, sent.size())) {
            if (((MessageContent) m[0]).getParts().get(0).startsWith("show.message.handovershowbar [")) {
                told.add(((MessageReceiver) m[3]).getReceiverId());
            }
        }
        assertEquals("[1004]", told.toString());
    }

    @Test
    public void theCountTimerAddsTheViewsItGathered() throws Exception {
        String showbar = showbar("Count walk", "All", "");
        post(showbar, "Pier 4");
        launcher.call("showManager", "updateNum", "[{\"dataId\":" + showbar + ",\"viewNum\":3}]"); // what the timer gathered
        JdbcTemplate db = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        Map<String, Object> row = db.queryForMap("select view_num, img_num from showbar_info where id = ?", Long.valueOf(showbar));
        assertEquals(3, ((Number) row.get("view_num")).intValue());
        assertEquals(1, ((Number) row.get("img_num")).intValue());
    }

    @Test
    public void myPostsPagesDoNotOverlap() throws Exception {
        String showbar = showbar("Paged walk", "All", "");
        post(showbar, "Step 1");
        post(showbar, "Step 2");
        post(showbar, "Step 3");
        List<String> first = postIds((String) launcher.call("/show/show.do", "getMyShowpostData", "page=0", "size=2"));
        List<String> second = postIds((String) launcher.call("/show/show.do", "getMyShowpostData", "page=1", "size=2"));
        assertEquals(2, first.size());
        assertFalse(second.isEmpty());
        second.retainAll(first);
        assertTrue(second.toString(), second.isEmpty());
    }

    private static List<String> postIds(String json) {
        List<String> ids = new ArrayList<String>();
        Matcher m = Pattern.compile("\"randomId\":-?\\d+,\"id\":(-?\\d+)").matcher(json);
        while (m.find()) {
            ids.add(m.group(1));
        }
        return ids;
    }

    @Test
    public void selectorSearchedByCreatorOnlyListsHisShowbars() throws Exception {
        launcher.signIn("zhangsan");
        String his = showbar("Kite makers", "All", "");
        launcher.signIn("admin");
        String mine = showbar("Tea tasting", "All", "");
        FlipInfo found = (FlipInfo) launcher.call("showManager", "findShowbar4SectionSelector", "{\"page\":1,\"size\":500}",
                "{\"createUser\":\"Zhang San\"}");
        List<String> ids = new ArrayList<String>();
        for (Object data : found.getData()) {
            ids.add(String.valueOf(((Map<?, ?>) data).get("id")));
        }
        assertTrue(ids.toString(), ids.contains(his) && !ids.contains(mine));
    }

    @Test
    public void nameWithUnderscoreOrPercentIsADuplicate() throws Exception {
        String name = "Tea_club 100% " + System.nanoTime();
        showbar(name, "All", "");
        assertFalse((Boolean) launcher.call("showbarInfoManager", "checkName", name, ""));
    }
}
