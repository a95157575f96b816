/*
 * Ranks a password from 1 to 4 and tests it against a configured minimum. several counts which of
 * four character classes occur, checkPass combines that count and the length through the weak,
 * medium, strong and best predicates into a rank, and checkPasswrodStrong compares the rank with
 * the level named by pwd_strong_require. All methods are static and keep no state.
 */
package com.rentedex.apps.m3.login.utils;

import com.rentedex.ctp.common.config.SystemConfig;
import com.rentedex.ctp.util.Strings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 判定密码几成强度
 *
 */
public class M3PasswordCheckUtil {
	
	/**
	 * 判定密码符合多少标准
	 * @param pass
	 * @return
	 */
	public static int several(String pass){
		// Each class is tested with find, so a single matching character anywhere counts that
		// class once, giving a total of 0 to 4.
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\]\\[.<>/?~！_@#￥%……&* （）——+|{}【】‘；：”“’。，、？]";                               //特殊字符
        String regEx1 = "[0-9]";                             //数字
        String regEx2 = "[a-z]";
        String regEx3 = "[A-Z]";
        int several = 0;
        Pattern p =  Pattern.compile(regEx);              //定义规则
        Matcher m = p.matcher(pass);                             //与传进来的参数进行规则比较
        if(m.find()){
        	several++;
        }
        p =  Pattern.compile(regEx1);
        m = p.matcher(pass);
        if(m.find()){
        	several++;
        }
        p =  Pattern.compile(regEx2);
        m = p.matcher(pass);
        if(m.find()){
        	several++;
        }
        p =  Pattern.compile(regEx3);
        m = p.matcher(pass);
        if(m.find()){
        	several++;
        }
        return several;
	}
	
	/**
	 * 至少符合1个标准，并且不为空
	 * @param several
	 * @param length
	 * @return
	 */
	public static boolean weak(int several, int length){
		if(several>0 && length>0){
			return true;
		}
		return false;
	}
	
	/**
	 * 至少符合2个标准，并且要大于7位
	 * @param several
	 * @param length
	 * @return
	 */
	public static boolean medium(int several, int length){
		if(several>1  && length>=8){
			return true;
		}
		return false;
	}
	
	/**
	 * 至少符合3个标准，并且8-13位
	 * @param several
	 * @param length
	 * @return
	 */
	public static boolean strong(int several, int length){
		// The length limit of 14 keeps strong and best mutually exclusive, which checkPass needs
		// to tell rank 3 from rank 4.
		if(several>2  && length>=8 && length<14){
			return true;
		}
		return false;
	}
	
	/**
	 * 至少符合3个标准，并且不少于14位
	 * @param several
	 * @param length
	 * @return
	 */
	public static boolean best(int several, int length){
		if(several>2  && length>=14){
			return true;
		}
		return false;
	}
	
    /**
     *
     * @param pass
     * @return 1 表示强度最弱的
     *         2 表示强度中等的
     *         3 表示强度很强
     *         4 表示强度最强
     */
    public static int checkPass(String pass) {
        int rank = 1;
        // Null or empty input is ranked 1 before several is called.
        if(pass==null || "".equals(pass)){
        	return 1;
        }
        int several = several(pass);          //符合几个标准
        int length = pass.length(); //长度
        // Medium implies weak, so the final else is reached only when no class matched. Examples:
        // "abc12345" gives 2, "Abc12345" gives 3, "Abc123456789012" (15 chars) gives 4.
        if(weak(several, length) && !medium(several, length) && !strong(several, length) && !best(several, length)){
        	rank = 1;
        }else if(weak(several, length) && medium(several, length) && !strong(several, length) && !best(several, length)){
        	rank = 2;
        }else if(weak(several, length) && medium(several, length) && strong(several, length) && !best(several, length)){
        	rank = 3;
        }else if(weak(several, length) && medium(several, length) && !strong(several, length) && best(several, length)){
        	rank = 4;
        }else{
        	rank = 1;
        }

        return rank;
    }
    
    
    /**
     * 判断密码复杂度
     * @param systemConfig
     * @param password
     * @return
     */
    public static boolean checkPasswrodStrong(SystemConfig systemConfig, String password){
    	// Blank passwords pass without reading the configuration.
    	if(Strings.isBlank(password)){
    		return true;
    	}
    	
    	//密码强度要求
    	String pwd_strong_require = systemConfig.get("pwd_strong_require");
    	
		// 密码强度要求转换为int类型的级别
    	// 要求为weak，即配置中需要的强度为1
		int passwordStrongLevel = 0;
        // A missing or unknown setting leaves the level at 0, so every password passes because
        // checkPass never returns below 1.
        if("weak".equals(pwd_strong_require)){
            passwordStrongLevel = 1;
        }else if("medium".equals(pwd_strong_require)){
            passwordStrongLevel = 2;
        }else if("strong".equals(pwd_strong_require)){
            passwordStrongLevel = 3;
        }else if("best".equals(pwd_strong_require)){
            passwordStrongLevel = 4;
        }
        //现在判断密码是否符合规则
        int checkLevel = M3PasswordCheckUtil.checkPass(password);
        // Example: with medium (level 2) required, "abcdefgh" ranks 1 and is rejected.
        if(checkLevel < passwordStrongLevel) {
            return false;
        }
        return true;
    }

    

}
