/*
 * Declares what portal pages can read: news and bulletin lists per reading user, meeting lists,
 * template lists with permission checks, a check of an IP address against the HTTP session, and a
 * third-party portal list. The paged methods take a FlipInfo and return one, while the rest return
 * lists of business objects. Some methods throw only BusinessException, and several also declare
 * Spring's DataAccessException.
 */
package com.rentedex.apps.eip.manager;

import com.rentedex.apps.bulletin.bo.BulDataBO;
import com.rentedex.apps.eip.bo.CtpTemplateBO;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.news.bo.NewsDataBO;
import com.rentedex.apps.news.bo.NewsTypeBO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.springframework.dao.DataAccessException;

public interface EipApi {

  NewsTypeBO getById(Long newsTypeId);

  /**
   * The size and readTypeList arguments narrow the image news list; the one-argument overload
   * below takes only the user.
   */
  List<NewsDataBO> findByReadUser4ImageNews(User user, int size, List<Long> readTypeList)
      throws DataAccessException,BusinessException;

  List<NewsDataBO> findByReadUser4ImageNews(User user)
      throws DataAccessException,BusinessException;

  List<NewsDataBO> findByReadUser4FocusNews(User user, int size,  List<Long> readTypeList)
      throws DataAccessException,
      BusinessException;

  /**
   * start and size page the result, while typeId and state filter it; state is a string, not a
   * number.
   */
  List<NewsDataBO> findByReadUser(int start, int size, Long typeId, String state)
      throws BusinessException;

  List<NewsDataBO> findByReadUser(Long listUserId, Long newsTypeId)
      throws BusinessException;

  List<BulDataBO> findByReadUser4Section(int start, int size, Long typeId, String state)
      throws DataAccessException,BusinessException;

  List<BulDataBO> findByReadUser4Section(int size, String bulTypeNumber)
      throws DataAccessException,BusinessException;

  List<MeetingBO> findMeetingVoList(Map<String, Object> condition)
      throws BusinessException;

  /**
   * Fills the given FlipInfo with one page of templates matching the condition map.
   */
  FlipInfo getCtpTemplateAll(FlipInfo fi, Map<String, Object> condition);

  List<CtpTemplateBO> checkTemplatePower();

  /**
   * Every filter here, including startDate, is passed as a string.
   */
  List<MeetingBO> listPendingMeeting(String memberId, String condition, String text, String senderId, String startDate);

  List<MeetingBO> listDoneMeeting(String memberId,String condition, String text, String senderId, String startDate);

  List<Long> isTemplateEnabled(Long userId)
      throws BusinessException;

  boolean judgeEIP(String ip, HttpSession session);

  /**
   * Takes a raw Map, so the key and value types are not checked at compile time.
   */
  FlipInfo showThirdPortalList(FlipInfo fi, Map param)throws BusinessException;
}
