/*
 * Completes a CAS login. It reads the AttributePrincipal from the request and maps its name to a
 * login name through CasServiceManager. It then checks that the member exists and is valid, reuses
 * or creates an SSO ticket for that name, and redirects with the ticket. Every other outcome
 * writes a localized failure message, and POST is handled like GET.
 */
package com.rentedex.apps.cip.login.cas.sso;

import com.rentedex.apps.cip.login.cas.manager.CasServiceManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.sso.SSOTicketManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.principal.PrincipalManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jasig.cas.client.authentication.AttributePrincipal;

public class CASLoginServlet extends HttpServlet{

	private static final long serialVersionUID = -3734597782803239383L;
	private static final Log LOG=LogFactory.getLog(CASLoginServlet.class);
	private PrincipalManager principalManager=null;
	private static final String TICKETFROM="CAS";
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		if (principalManager == null) {
			principalManager = (PrincipalManager) AppContext
					.getBean("principalManager");
		}
		resp.setCharacterEncoding("UTF-8");
		resp.setHeader("Content-type", "text/html;charset=UTF-8");
		// A null principal means there is no authenticated CAS user, and the request falls
		// straight through to the failure message.
		AttributePrincipal principal = (AttributePrincipal) req.getUserPrincipal();
		PrintWriter out=resp.getWriter();
		if (principal != null) {
			String username = CasServiceManager.getInstance().getMemberByCasUser(principal.getName());
			LOG.info("CASLogin:"+username);
			try {
				V3xOrgMember member = SSOTicketManager.getInstance().getOrgManager().getMemberByLoginName(username);
				// Unknown or invalid members get a message in which the name is HTML-escaped by
				// Strings.toHTML.
				if (member == null || !member.isValid()) {
					out.println(ResourceUtil.getString("cip.cas.login.user.invalid", Strings.toHTML(username)));
					return;
				}
				
				SSOTicketManager.TicketInfo ticketInfo=SSOTicketManager.getInstance().getTicketInfoByUsername(username);
				// An existing ticket for the user is reused. Only when none exists is a new one
				// built from UUIDLong and registered with source CAS.
				String ticket = ticketInfo!=null?ticketInfo.getTicket():String.valueOf(UUIDLong.longUUID());
				if(ticketInfo==null){
					SSOTicketManager.getInstance().newTicketInfo(ticket,username,TICKETFROM);
				}else{
					LOG.info("登录信息还存在:"+username);
				}
				resp.sendRedirect(responseURL(req, ticket).toString());
				return;
			} catch (BusinessException e1) {
				LOG.error("", e1);
			}
		}
		out.println(ResourceUtil.getString("cip.cas.login.fail"));
		out.flush();
		out.close();
	}
	
	private StringBuilder responseURL(HttpServletRequest req,String ticket) throws UnsupportedEncodingException{
		StringBuilder sb = new StringBuilder();
		String tourl = req.getParameter("tourl");
		if (Strings.isNotBlank(tourl) && isSameHostUrl(req, tourl)) {
			// The ticket is URL-encoded and joined with & when tourl already has a query,
			// otherwise with ?; tourl /x?a=1 becomes /x?a=1&ticket=…
			sb.append(tourl + (tourl.indexOf('?') >= 0 ? "&" : "?") + "ticket=" + URLEncoder.encode(ticket, "UTF-8"));
		} else {
			sb.append("/rentedex/main.do?method=login&ticket=" + URLEncoder.encode(ticket, "UTF-8"));
		}
		return sb;
	}

	private static boolean isSameHostUrl(HttpServletRequest req, String url) {
		if (url.indexOf('\\') >= 0) {
			return false;
		}
		URI uri;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			return false;
		}
		String scheme = uri.getScheme();
		// No scheme and no authority means a relative path such as /rentedex/x, which is accepted.
		// A scheme-relative //host/x has an authority, so it reaches the scheme check below and
		// fails on its null scheme.
		if (scheme == null && uri.getRawAuthority() == null) {
			return true;
		}
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
			return false;
		}
		String host = uri.getHost();
		// The host comparison ignores case and port: with server name app.local, a URL with host
		// APP.LOCAL and port 8443 passes.
		return host != null && host.equalsIgnoreCase(req.getServerName());
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}
}
