/*
 * Runs single sign-on against a GKE server. A token "GID,passport" is wrapped in an XML login
 * request and posted over a raw socket to the configured host. The account name in a successful
 * response becomes the login name. When the identification plugin is present and the
 * gke.identification switch is on, dogCheck must run first for the same token. It validates the
 * dog session and stores an approved login name in dogSessionMap, which handshake then takes out
 * once. Connection settings are static fields, reloaded by every constructor call when the gke
 * plugin is present.
 */
package com.rentedex.v3x.plugin.gke.sso;

import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.IdentificationDog;
import com.rentedex.ctp.common.authenticate.domain.IdentificationDogManager;
import com.rentedex.ctp.common.constants.LoginResult;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.login.LoginAuthenticationException;
import com.rentedex.ctp.portal.sso.SSOLoginHandshakeAbstract;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

public class GKEA8SSOLoginImp extends SSOLoginHandshakeAbstract {
	private static final Log log = LogFactory.getLog(GKEA8SSOLoginImp.class);
	/**
	 * These statics are shared by all instances; each constructor call overwrites them, so the
	 * last values loaded apply everywhere.
	 */
	private static int gkeTimeOut = 6000;
	/**
	 * Maps the GKE account name to the login name handshake should return; dogCheck writes entries
	 * and handshake removes them, so each approval works for one login only.
	 */
	private Map<String, String> dogSessionMap=new ConcurrentHashMap<String, String>();
	private static boolean isIdentificationDog=SystemEnvironment.hasPlugin("identification");
	private static String SERVER = SystemProperties.getInstance().getProperty("gke.host");
	private static int PORT = 8900;
	private static boolean isEnableIdentificationDog=false;//总开关
	

	public GKEA8SSOLoginImp() {
		if (SystemEnvironment.hasPlugin("gke")) {
			// A non-numeric property makes parseInt throw, and construction fails.
			gkeTimeOut = Integer.parseInt(SystemProperties.getInstance().getProperty("gke.timeOut","6000"));
			PORT = Integer.parseInt(SystemProperties.getInstance().getProperty("gke.post","8900"));
			isEnableIdentificationDog=Boolean.valueOf(SystemProperties.getInstance().getProperty("gke.identification","false"));
		}
	}

	/**
	 * GKE登陆信息整合
	 */
	public String handshake(String token) {
		String userName="";
		try {
			if (token == null || token.equals(""))
				return null;
			// The token must split into exactly two parts: "g1,abc" gives GID "g1" and passport
			// "abc", while "abc" or "a,b,c" returns null; "a," also fails, because split drops the
			// trailing empty string.
			String[] r = token.split(",");
			if (r == null || r.length != 2)
				return null;
			userName = checkPassport(r[0], r[1]);
			//识别狗验证外壳
			if(!isIdentificationDog||isBlank(userName)||!isEnableIdentificationDog){//如果服务器没有识别狗资源，则直接返回用户名登陆
				return userName;
			}
			// The stored value can differ from the key: for a dedicated dog it is the dog
			// session's username.
			Object object = dogSessionMap.get(userName);
			if(object!=null){//证明已经通过识别狗校验
				dogSessionMap.remove(userName);
				userName=(String) object;
				return userName;
			}else{
				log.error("identificationDog error "+userName);
				return null;
			}
		} catch (Throwable e) {
			log.error("", e);
			return null;
		}
	}

	/**
	 * GID and passport are XML-escaped so that they cannot break the request markup; the lowercase
	 * gid and zoneid attributes are always sent empty.
	 */
	private String checkPassport(String GID, String passPort) {
		StringBuffer sb = new StringBuffer();

		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<request type=\"login\" subtype=\"passport\" msid=\"\">");
		sb.append("<message>");

		sb.append("<user");
		sb.append(" GID=\"" + StringEscapeUtils.escapeXml(GID) + "\" ");
		sb.append(" gid=\"\" ");
		sb.append(" zoneid=\"\">");

		sb.append("<passport>");
		sb.append(StringEscapeUtils.escapeXml(passPort));
		sb.append("</passport>");
		sb.append("</user>");

		sb.append("</message>");
		sb.append("</request>");
		return getGKEResponse(postGKERequest(sb.toString()));
	}

	private String postGKERequest(String gkXML) {
		Socket connection = null;
		try {
			byte[] cs = gkXML.getBytes("UTF-8");
			// Content-Length counts the UTF-8 bytes of the body, not its characters, so non-ASCII
			// passports are measured correctly; the headers themselves are written with the
			// platform default charset.
			String req = "POST /api/gkmsapi HTTP/1.1\r\n" + "Host: " + SERVER
					+ ":" + PORT + "\r\n"
					+ "Accept: text/javascript, text/html, application/xml, text/xml, */*\r\n"
					+ "Content-Type: application/binary; charset=UTF-8\r\n"
					+ "Content-Length: " + cs.length + "\r\n"
					+ "Connection: close\r\n" + "Pragma: no-cache\r\n\r\n";
			connection = new Socket(InetAddress.getByName(SERVER), PORT);
			// A read that stalls longer than gkeTimeOut milliseconds throws, is caught below, and
			// yields "".
			connection.setSoTimeout(gkeTimeOut);
			OutputStream out = connection.getOutputStream();
			out.write(req.getBytes());
			out.write(cs);
			out.flush();
			BufferedReader input = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			String res = "";
			// Reads until the server closes the stream, as requested by "Connection: close", and
			// joins the lines without separators, so the status line and headers run into the XML.
			while (true) {
				String line = input.readLine();
				if (line == null)
					break;
				res += line;
			}
			out.close();
			input.close();
			log.info(res);
			// Everything before "<response", such as the status line and headers, is cut off; if
			// no such element appears, the result is "".
			int i = res.indexOf("<response");
			if (i >= 0)
				return res.substring(i);
			else
				return "";
		} catch (Exception e) {
			log.error("gk:send GK-E request error!", e);
			return "";
		} finally {
			// The socket is closed on every path, including after errors.
			closeSocket(connection);
		}
	}

	private String getGKEResponse(String input) {
		String result = "";
		try {
			if (input == null || "".equals(input))
				return result;
			Document doc = DocumentHelper.parseText(input);
			Node resultNode = doc
					.selectSingleNode("//response/result");
			// The account is taken only when the result code attribute is exactly "0"; any other
			// code leaves the result "".
			if (resultNode.valueOf("@code").equals("0")) {
				Node accountNode = doc
						.selectSingleNode("//response/account");
				result = accountNode.getText();
			}
		} catch (DocumentException e) {
			// Only parse errors are handled here; any other exception propagates to the caller.
			log.error("gk:parse gke response xml error!", e);
		}
		return result;
	}

	private void closeSocket(Socket socket) {
		if (socket != null) {
			try {
				socket.close();
			} catch (Exception exception) {
				log.error("", exception);
			}
		}
	}

	public void logoutNotify(String ticket) {
	}

	@Override
	public LoginResult dogCheck(String token, String dogSessionId,HttpServletRequest request) throws LoginAuthenticationException {
		// With either switch off, no checks run and null is returned, and handshake likewise skips
		// the map lookup.
		if(isIdentificationDog&&isEnableIdentificationDog){
			if (token == null || token.equals(""))
				return LoginResult.ERROR_UNKNOWN_USER;
			String[] r = token.split(",");
			if (r == null || r.length != 2)
				return LoginResult.ERROR_UNKNOWN_USER;
			//识别狗验证外壳
			String loginName=checkPassport(r[0], r[1]);
			log.error("loginName= "+loginName+" 身份验证狗验证");
			if(isBlank(loginName)){//验证失败
				return LoginResult.ERROR_UNKNOWN_USER;
			}
			IdentificationDogManager dogManager=IdentificationDogManager.getInstance();
			// This is a per-IP policy: some client addresses must present a dog, others are
			// exempt.
			boolean isMustUseDog=dogManager.isSystemMustUseDogLogin(request.getRemoteAddr());//判断该IP是否必须使用狗登录
			if(isMustUseDog&&isBlank(dogSessionId)){
				log.error(loginName+" 系统强制使用狗登录，而登陆者IP不处于例外的范围内，但却没有插狗"+request.getRemoteAddr());
				return LoginResult.ERROR_IdentificationDog;// 该机器上没有狗
			}
			if(!isBlank(loginName)&&dogManager.isMustUseDogLogin(loginName)&&isBlank(dogSessionId)){
				log.error(loginName+" 用户必须使用狗登录，而没有狗号");
				return LoginResult.ERROR_IdentificationDog;// 该用户必须使用狗登录，而没有狗号
			}
			if(!isBlank(dogSessionId)){//说明已经插狗
				IdentificationDogManager.SessionInfo info = dogManager.getDogIdBySessionId(dogSessionId);//获取会话信息
				if(info==null){
					log.error(loginName+" dogSessionId无效 "+dogSessionId);
					return LoginResult.ERROR_IdentificationDog;
				}
				IdentificationDog dog=dogManager.getDogByEncodeId(info.getDogId());
				// Rejects an unknown dog, or an enabled generic dog inserted by a user who must
				// use a dedicated one.
				if(dog==null||(!isBlank(loginName)&&dogManager.isMustUseDogLogin(loginName)&&dog.isEnabled()&&dog.isGenericDog())){
					log.error(" dog为空 或者 该用户必须使用专用狗而插入的是通狗");
					return LoginResult.ERROR_IdentificationDog;//dog为空 或者 该用户必须使用专用狗而插入的是通狗
				}
				// A dog that also requires username and password checking is refused on this SSO
				// path.
				if(dog.isNeedCheckUsername()){//表示该狗同时需要检测用户名和密码
					log.error(" 该狗必须同时需要检测用户名和密码");
					return LoginResult.ERROR_UNKNOWN_USER;
				}else{
					if(!dog.isEnabled()){//该狗不可用
						log.error("该狗不可用");
						return LoginResult.ERROR_IdentificationDog;
					}
					// For a user bound to a dedicated dog, the dog session's username is stored,
					// so handshake logs in as that name instead of the GKE account.
					if(dogManager.isMustUseDogLogin(loginName)&&!dog.isGenericDog()){//说明验证是这个用户必须使用专用狗
						String username = info.getUsername();
						dogSessionMap.put(loginName, username);
					}else{
						dogSessionMap.put(loginName, loginName);
					}
					// Null means no error; the map entry now waits for handshake to consume it.
					return null;
				} 
			}
			// This point is reached only without a dog session; recording the approval lets the
			// following handshake succeed.
			if(!isMustUseDog){//如果不是强制的狗的话
				dogSessionMap.put(loginName, loginName);
			}
			return null;
		}
		log.error(" 不需要身份验证狗验证 "+request.getRemoteAddr());
		return null;
	}
	
	
	/**
	 * Whitespace-only strings do not count as blank; only null or empty ones do.
	 */
	private boolean isBlank(String s) {
		if(s==null||s.length()==0){
			return true;
		}
		return false;
	}
}
