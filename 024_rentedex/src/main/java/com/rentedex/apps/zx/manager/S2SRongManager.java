/*
 * Declares the server-side messaging operations the app calls. They cover user tokens, user
 * blocking, a word list, group membership and gagging, message publishing in private, system,
 * group, discussion and broadcast forms, history and push tags, and group notifications. It also
 * sends the app's own broadcast, ZxDangMessage and little-broadcast notices. Some members link
 * through shared types. The String from getToken is what save accepts. getUcMessage returns the
 * Map<String, String> that each group notification method takes as userMessage. More than half of
 * the methods return CodeSuccessResult, and the checked exceptions vary from method to method.
 */
package com.rentedex.apps.zx.manager;

import com.rentedex.apps.zx.io.rong.messages.BaseFromAndTo;
import com.rentedex.apps.zx.io.rong.messages.BaseMessage;
import com.rentedex.apps.zx.io.rong.messages.MobileOAMessage;
import com.rentedex.apps.zx.io.rong.models.CheckOnlineResult;
import com.rentedex.apps.zx.io.rong.models.CodeSuccessResult;
import com.rentedex.apps.zx.io.rong.models.GroupInfo;
import com.rentedex.apps.zx.io.rong.models.GroupUserQueryResult;
import com.rentedex.apps.zx.io.rong.models.HistoryMessageResult;
import com.rentedex.apps.zx.io.rong.models.ListGagGroupUserResult;
import com.rentedex.apps.zx.io.rong.models.ListWordfilterResult;
import com.rentedex.apps.zx.io.rong.models.PushMessage;
import com.rentedex.apps.zx.io.rong.models.QueryBlockUserResult;
import com.rentedex.apps.zx.io.rong.models.TokenResult;
import com.rentedex.apps.zx.io.rong.models.UserTag;
import com.rentedex.apps.zx.po.ZxToken;
import com.rentedex.apps.zx.po.dangmessage.ZxDangMessage;
import com.rentedex.apps.zx.po.dangmessage.ZxDangMessageReceiver;
import com.rentedex.apps.zx.vo.ZxBroadcastIssueVo;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.usermessage.Ent_UserMessage;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;
import com.rentedex.ctp.common.usermessage.pipeline.Message;

import java.util.List;
import java.util.Map;

public interface S2SRongManager {

    /**
     * Returns the token as a bare String. getTokenObject takes the same three arguments but
     * returns a TokenResult, and only the String form matches the token parameter of save.
     */
    String getToken(String userId, String name, String portraitUri) throws BusinessException;


    TokenResult getTokenObject(String userId, String name, String portraitUri) throws BusinessException;



    /**
     * Pairs a User with a token String, such as one from getToken, and returns the resulting
     * ZxToken.
     */
    ZxToken save(User user, String token) throws BusinessException;

    /**
     * Unlike block and unBlock, permanentblock, unpermanentblock and availablecount return plain
     * Boolean or Integer values and declare the broad Exception, so callers must catch Exception
     * rather than only BusinessException.
     */
    Boolean permanentblock(String Id, Integer minute) throws Exception;

    Boolean unpermanentblock(String Id) throws Exception;

    Integer availablecount() throws Exception;

    CheckOnlineResult checkOnline(String userId) throws BusinessException;

    CodeSuccessResult block(String userId, Integer minute) throws BusinessException;

    CodeSuccessResult unBlock(String userId) throws BusinessException;

    QueryBlockUserResult queryBlock() throws BusinessException;

    /**
     * add and delete(String) each take a single word, and getList returns the whole result as a
     * ListWordfilterResult. The later delete(Long) is an unrelated overload taking an id.
     */
    CodeSuccessResult add(String word) throws BusinessException;

    ListWordfilterResult getList() throws BusinessException;

    CodeSuccessResult delete(String word) throws BusinessException;

    /**
     * Overloaded on the member id type: String[] here and Long[] in the next declaration, with the
     * same groupId and groupName in both.
     */
    CodeSuccessResult createGroup(String[] userIds, String groupId, String groupName) throws BusinessException;


    CodeSuccessResult createGroup(Long[] userIds, String groupId, String groupName) throws BusinessException;

    /**
     * Takes one userId with an array of GroupInfo, whereas the calls that follow take a groupId
     * together with an array of user ids.
     */
    CodeSuccessResult syncGroup(String userId, GroupInfo[] groups) throws BusinessException;

    CodeSuccessResult refreshGroup(String groupId, String groupName) throws BusinessException;

    CodeSuccessResult joinGroup(String[] userId, String groupId, String groupName) throws BusinessException;

    GroupUserQueryResult queryGroupForUser(String userId) throws BusinessException;

    CodeSuccessResult quit(String[] userId, String groupId) throws BusinessException;

    /**
     * The gag duration is passed as a String, while block takes its minutes as an Integer.
     */
    CodeSuccessResult addGagUser(String userId, String groupId, String time) throws BusinessException;

    ListGagGroupUserResult lisGagUser(String groupId) throws BusinessException;

    CodeSuccessResult rollBackGagUser(String[] userId, String groupId) throws BusinessException;

    CodeSuccessResult dismiss(String userId, String groupId) throws BusinessException;


    /**
     * The array form declares only BusinessException, while the List form also declares
     * CloneNotSupportedException, so switching a caller between the two changes what it must
     * handle.
     */
    void SynchronousMessage(Message[] messages) throws BusinessException;

    void SynchronousMessage(List<Message> messages) throws BusinessException, CloneNotSupportedException;

    /**
     * Of the three publishPrivate overloads, only this one declares BusinessException. The form
     * with the extra Integer first and the BaseFromAndTo form declare no checked exception.
     */
    CodeSuccessResult publishPrivate(String fromUserId, String[] toUserIds, BaseMessage messages, String pushContent, String pushData) throws BusinessException;

    CodeSuccessResult publishPrivate(String fromUserId, String[] toUserIds, BaseMessage messages, String pushContent, String pushData, Integer first) ;

    CodeSuccessResult publishPrivate(BaseFromAndTo baseFromAndTo, BaseMessage message, String pushContent, String pushData);

    /**
     * PublishSystem, publishGroup and publishDiscussion share the trailing Integer flags first and
     * result. publishGroup adds from, and publishDiscussion adds fromStatus and targets a single
     * targetId instead of an array.
     */
    CodeSuccessResult PublishSystem(String fromUserId, String[] toUserIds, BaseMessage messages, String pushContent, String pushData, Integer first, Integer result) throws BusinessException;

    CodeSuccessResult publishGroup(String fromUserId, String[] toGroupIds, BaseMessage messages, String pushContent, String pushData, Integer first, Integer result, Integer from) throws BusinessException;

    CodeSuccessResult publishDiscussion(String fromUserId, String targetId, BaseMessage messages, String pushContent, String pushData, Integer first, Integer result, Integer fromStatus) throws BusinessException;

    /**
     * Takes no recipient list, and the os String comes last, after pushData.
     */
    CodeSuccessResult broadcast(String fromId, BaseMessage message, String pushContent, String pushData, String os) throws BusinessException;

    HistoryMessageResult getHistory(String date) throws BusinessException;

    CodeSuccessResult setUserPushTag(UserTag userTag) throws BusinessException;

    CodeSuccessResult broadcastPush(PushMessage pushMessage) throws BusinessException;

    void refereRongCloud();

    /**
     * Each group notification method from here on starts with fromUserId, groupId and a toUserId
     * array, and ends with a Map<String, String> userMessage of the type getUcMessage returns.
     */
    CodeSuccessResult createGroupNtfMessage(String fromUserId, String groupId, String[] toUserId, String groupName, String createId, String createName, String imId, Map<String, String> userMessage) throws BusinessException;

    CodeSuccessResult renameGroupNtfMessage(String fromUserId, String groupId, String[] toUserId, String renameName, String renameId, String renameImId, String newGroupName, Map<String, String> userMessage) throws BusinessException;

    CodeSuccessResult replacementGroupNtfMessage(String fromUserId, String groupId, String[] toUserId, String renameName, String renameId, String renameImId, String newGroupName, Map<String, String> userMessage) throws BusinessException;

    CodeSuccessResult rebulletinGroupNtfMessage(String fromUserId, String groupId, String[] toUserId, String renameName, String renameId, String renameImId, String content, Map<String, String> userMessage) throws BusinessException;

    /**
     * addGroupNtfMessage, kickedGroupNtfMessage and quitGroupNtfMessage take both addNames and
     * addIds arrays. quitGroupNtfMessage also takes nextAdminId just before the map.
     */
    CodeSuccessResult addGroupNtfMessage(String fromUserId, String groupId, String[] toUserId, String[] addNames, String[] addIds, String addGroupName, String addId, String addImId, Map<String, String> userMessage) throws BusinessException;

    CodeSuccessResult kickedGroupNtfMessage(String fromUserId, String groupId, String[] toUserId, String[] addNames, String[] addIds, String addGroupName, String addId, String addImId, Map<String, String> userMessage) throws BusinessException;

    CodeSuccessResult quitGroupNtfMessage(String fromUserId, String groupId, String[] toUserId, String[] addNames, String[] addIds, String addGroupName, String addId, String addImId, String nextAdminId, Map<String, String> userMessage) throws BusinessException;

    CodeSuccessResult dismissGroupNtfMessage(String fromUserId, String groupId, String[] toUserId, String addGroupName, String addId, String addImId, Map<String, String> userMessage) throws BusinessException;

    CodeSuccessResult deletFileGroupNtfMessage(String fromUserId, String groupId, String[] toUserId, String addGroupName, String addId, String addImId, String fileId, Map<String, String> userMessage) throws BusinessException;

    /**
     * Unlike the other publish methods, this takes a MobileOAMessage, a temporaryId and four
     * Integer values, and it declares no checked exception.
     */
    CodeSuccessResult publishMobilePrivateDonotPush(String fromUserId, String[] toUserId,MobileOAMessage message, String pushContent,
                                 String pushData, String temporaryId, Integer isIncludeBusiness, Integer count, Integer count2, Integer count3);

    /**
     * Returns nothing, whereas delete(String word) returns a CodeSuccessResult.
     */
    void delete(Long id) throws BusinessException;

    //知讯广播通知
    public Boolean sendBroadcastMessage(ZxBroadcastIssueVo broadcastIssueVo, Long toUserId);

    //知讯党工团通知
    public void sendDangMessage(ZxDangMessage dangMessage, List<ZxDangMessageReceiver> toUserId);

    /**
     * Addresses a single Long receiver, whereas sendDangMessage takes a list of
     * ZxDangMessageReceiver.
     */
    public void sendConfirmDangMessage(ZxDangMessage dangMessage, Long toUserId);

    /**
     * Takes the same ZxBroadcastIssueVo and Long receiver as sendBroadcastMessage and likewise
     * returns a Boolean.
     */
    Boolean revocationBroadcastMessage(ZxBroadcastIssueVo broadcastIssueVo, Long toUserId);

    /**
     * Takes the same id, name and portraitUri triple as getToken but declares no checked
     * exception.
     */
    CodeSuccessResult refreshUserInfo(String id, String name, String portraitUri);


    String recall(String content,String type, String numberString,  String fromid,String toid,String messageUid);

    String compensatedtimeSet(Integer time);

    /**
     * Overloaded for UserHistoryMessage and Ent_UserMessage. Both forms return the Map<String,
     * String> type that the group notification methods accept as userMessage.
     */
    Map<String,String> getUcMessage(UserHistoryMessage message) throws BusinessException;

    Map<String,String>getUcMessage(Ent_UserMessage message) throws BusinessException ;

    //知讯小广播

    public void sendConfirmLittleBroadcastNtf(Long toUserId);

    /**
     * The create and delete variants take a ZxDangMessage and a receiver list, while
     * sendConfirmLittleBroadcastNtf takes only a Long user id.
     */
    public void sendCreateLittleBroadcastNtf(ZxDangMessage dangMessage, List<ZxDangMessageReceiver> toUserId);

    public void sendDeleteLittleBroadcastNtf(ZxDangMessage dangMessage, List<ZxDangMessageReceiver> toUserId);

}
