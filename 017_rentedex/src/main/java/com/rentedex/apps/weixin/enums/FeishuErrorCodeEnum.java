/*
 * Maps Feishu open platform error responses to readable Chinese explanations. Each error is
 * identified by a code string plus an English message. Each constant holds four strings: the code,
 * the exact English message the platform returns, a short Chinese summary and a longer Chinese
 * hint. Callers pass a raw code and message to the static getValue, which scans the constants and
 * returns the hint of a matching one. When nothing matches, it returns the message unchanged. Some
 * codes are shared by more than one constant, so the code alone does not pick a constant and the
 * message is what separates them.
 */
package com.rentedex.apps.weixin.enums;

import com.rentedex.ctp.common.code.EnumsCode;

/**
 * Constant names only label entries; the lookup never uses them and compares the code and message
 * strings instead.
 */
public enum FeishuErrorCodeEnum implements EnumsCode {
    /**
     * Codes 10003 to 11252 cover messaging, chats, bots and app tokens. Each message is compared
     * case-sensitively with what the caller passes, so any difference in wording or case makes the
     * lookup fall through to returning the raw message.
     */
    invalid_parameter("10003", "invalid parameter","请求参数有误","请求参数缺失或者有误，更多错误信息请参考请求返回的error message"),
    user_not_found("10004", "user not found","用户未找到","未找到指定用户"),
    app_id_unauthorized("10005", "app id unauthorized","请求鉴权失败","请求鉴权失败，当前请求的应用信息或者租户信息有误"),
    get_open_chat_id_fail("10009", "get open_chat_id fail","获取 open chat id 失败","Open Chat ID非法"),
    send_message_forbidden("10010", "send message forbidden","禁止发送消息","禁止跨企业发送消息"),
    get_app_access_token_fail("10012", "get app access token fail","获取app access token失败","获取App Token失败，请参考开发文档的授权部分"),
    get_tenant_access_token_fail("10013", "get tenant access token fail","获取tenant access token失败","获取Tenant Token失败，请参考开发文档的授权部分"),
    get_inner_tenant_access_token_fail("10014", "get inner tenant access token fail","获取inner tenant access token失败","获取自建应用Tenant Token失败，请参考开发文档的授权部分"),
    wrong_app_secret("10015", "wrong app secret","错误的app secret","App Secret 错误，请在集成配置中检查当前应用的App Secret"),
    app_resend_fail("10016", "app resend fail","重新发送应用 ticket 失败","请求重新推送 App Ticket 失败"),
    message_id_not_exist("10020", "message id not exist","message id 不存在","message id 不存在"),
    chatId_not_exist("10029", "chat_id not exist","chat id 不存在","chat id 不存在"),
    bot_not_in_chat("10030", "bot not in chat","机器人不在会话中","机器人不在会话中，请添加机器人后重新请求"),
    valid_user_is_null("10032", "valid user is null","用户列表为空","请求参数中用户列表为空，请检查请求请求参数"),
    tenant_id_mismatch("10034", "chat tenant id mismatch tenant access token","租户信息不匹配","不能跨企业发起请求"),
    open_message_id_not_exist("10037", "open_message_id not exist","open message id 不存在","open message id 不存在"),
    sso_token_fail("11000", "get sso access token fail","获取 sso token 失败","获取SSO Token失败，请参考开发文档的授权部分"),
    security_token_fail("11001", "check security token fail","校验 security token 失败","校验Security Token 失败，请参考开发文档的授权部分"),
    chat_id_fail("11100", "check chat by open chat id fail","获取 chat id 失败","获取 chat id 失败"),
    open_id_not_exist("11101", "open_id not exist","open id 不存在","open id 不存在"),
    get_open_id_fail("11102", "get open_id fail","获取 open id 失败","获取 open id 失败"),
    open_depart_id_not_exist("11103", "open department id not exist","open department id 不存在","open department id 不存在"),
    get_open_depart_id_fail("11104", "get open department id fail","获取 open department id 失败","获取 open department id 失败"),
    user_id_not_exist("11105", "user_id not exist","用户 id 不存在","用户 id 不存在"),
    get_employee_id_fail("11106", "get employee_id fail","获取 employee id 失败","获取 employee id 失败"),
    not_admin_cant_chat("11200", "only admin can modify chat name","更新会话信息失败","不是群主，无法更改群聊信息"),
    bot_not_chat_owner("11201", "bot is not chat owner","机器人不是会话所有者","机器人不在会话中，请添加机器人后发起请求"),
    admin_add_chatter("11202", "only admin can add chatter","向会话添加成员失败","机器人不是群主，不能添加成员"),
    employee_ids_permission_denied("11203", "send employee ids permission denied","请确保在飞书应用后台已经设置了获取Employee ID的选项","请确保在飞书应用后台已经设置了获取Employee ID的选项"),
    department_list_permission_denied("11204", "send department list permission denied","请确保在飞书应用后台已经设置了获取Department ID的选项","请确保在飞书应用后台已经设置了获取Department ID的选项"),
    app_not_have_bot("11205", "app do not have bot","应用没有开通机器人能力","请确保在应用后台开通了机器人能力"),
    user_not_in_chat("11206", "user not in chat","用户不在会话中","用户不在会话中，请添加该用户再发起请求"),
    app_is_not_usage("11207", "app is not usage","请在飞书应用后台检查应用的状态","请在飞书应用后台检查应用的状态"),
    admin_can_remove_chatter("11208", "only group admin can remove chatter","会话移除成员失败","机器人不是群主，不能移除群组成员"),
    app_not_exist("11209", "app not exist","应用不存在","应用不存在"),
    app_usage_info_not_exist("11210", "app usage info not exist","应用在当前租户下未安装，不可使用","联系租户管理员，确认应用安装状态"),
    add_chatters_error("11211", "add chatters is empty","会话成员信息有误","会话添加成员列表为空"),
    del_chatter_error("11212", "invalid chat_id or user_id","删除会话成员信息有误","删除会话成员信息失败，Chat ID或者User ID有误"),
    chat_not_found("11213", "chat not found","指定的会话不存在","指定的会话不存在"),
    image_not_given("11214", "image not given","上传图片失败","上传图片操作失败，文件列表为空"),
    chat_id_is_nil("11215", "chat_id is nil","chat id 参数传入错误","chat id 参数传入错误"),
    get_chat_id_fail("11216", "get chat id fail","获取 chat id 失败","获取 chat id 失败"),
    add_new_member_error("11217", "this group is set to only admin can add new member","当前用户不是群主，不能像群组中添加成员","当前用户不是群主，不能像群组中添加成员"),
    robots_to_much("11218", "the number of robots exceeds the limit","会话中机器人数量已经达到上限，不能继续添加机器人","会话中机器人数量已经达到上限，不能继续添加机器人"),
    add_bot_error("11219", "cross tenant chat forbidden add bot","跨企业会话无法添加机器人","跨企业会话无法添加机器人"),
    cant_disband_group("11220", "only admin can disband group","当前用户不是群主，不能解散群组","当前用户不是群主，不能解散群组"),
    image_not_belong("11221", "this image does not belong to you","获取图片数据失败","机器人没有权限获取不属于自身的图片"),
    bot_owner_not_in("11222", "bot owner not in chat","应用所有者不在会话中，不能添加机器人到会话","应用所有者不在会话中，不能添加机器人到会话"),
    not_have_write_permission("11223", "do not have im write permission","当前操作者没有发送消息的权限，请开通权限后发起请求","当前操作者没有发送消息的权限，请开通权限后发起请求"),
    message_id_invalid("11224", "message_id invalid","message id 获取失败","message id 获取失败"),
    bot_invisible_to_user("11225", "the bot is invisible to the user","机器人对用户不可见","机器人对用户不可见，不能对其进行操作"),
    app_id_null("11226", "app_id is nil","app id 为空","app id 为空"),
    image_key_not_exist("11227", "image key not exist","图片信息有误","图片信息有误"),
    chat_is_not_group("11228", "chat is not group","会话不是群聊","当前会话不是群组类型"),
    no_permission_scope("11229", "no permission","请确保在飞书应用后台已经开启了获取用户信息的权限","请确保在飞书应用后台已经开启了获取用户信息的权限"),
    bot_internal_error("11230", "internal error","机器人禁止发送系统消息","机器人禁止发送当前消息类型的消息"),
    request_chat_not_found("11231", "chat not found","请求的会话不存在","请求的会话不存在"),
    message_not_belong("11234", "this message do not belong you","机器人无权获取不属于自己的信息的读取状态信息","机器人无权获取不属于自己的信息的读取状态信息"),
    user_resigned("11236", "user is resigned","用户已经离职","用户已经离职"),
    group_chat_dissolved("11237", "group chat dissolved","群组会话已经被解散","指定会话已经解散，不能添加成员"),
    permission_denied("11239", "permission denied","获取其他租户用户失败","尝试获取其他租户信息，操作失败"),
    robot_not_open("11240", "Robot not turned on","机器人没有启用","请确保在应用后台开通了机器人能力"),
    no_user_scope("11241", "no user_info scope","应用权限没有开启用户信息选项","请确保在应用后台已经设置了获取用户信息的选项"),
    chat_banned("11242", "this chat has been banned","当前会话已经被封禁","当前会话已经被封禁，无法对会话内消息进行回复"),
    file_not_exist("11244", "file key not exist","文件不存在","文件不存在"),
    create_message_content_fail("11246", "create message content fail","创建消息内容失败","创建消息内容失败，更多错误信息请参考请求返回的error message"),
    message_sensitive("11248", "message is sensitive","消息内容非法","消息内容涉及敏感信息，发送失败"),
    bot_not_found("11249", "bot not found","机器人不存在","给定的机器人非法"),
    chatName_too_short("11251", "chat name too short","会话名字太短，确保不少于2个字符","会话名字太短，确保不少于2个字符"),
    chatInfor_review_fail("11252", "chat information review fail","会话信息审核未通过，确保会话信息不包含敏感信息","会话信息审核未通过，确保会话信息不包含敏感信息"),

    /**
     * Codes in this block concern contacts operations on users and departments, such as uniqueness
     * of mobile, email and user_id and the rules for deleting departments.
     */
    no_user_authority("40002", "no user authority","应用没有用户的通讯录授权","应用没有对应的用户的通讯录授权，请检查通讯录授权情况；如需要访问相应用户，请联系管理员添加相应用户的通讯录授权"),
    no_department_authority("40003", "no department authority","应用没有部门的通讯录授权","应用没有对应的部门的通讯录授权，请检查通讯录授权情况；如需要访问相应部门，请联系管理员添加相应部门的通讯录授权"),
    internal_error("40006", "internal error","内部错误","内部错误，可尝试重试；还有问题请联系客服"),
    forbid_update_deptId("40021", "forbid update department id","禁止修改部门自定义ID","部门自定义ID是部门当前的唯一ID，企业有其他应用使用通讯录情况下禁止修改"),
    invalid_page_token("40040", "invalid page_token","page_token 参数非法","分页请求的page_token参数非法，请检查page_token来源"),
    id_is_need("40054", "user_id or open_id is needed","没有有效的用户ID","没有有效的用户ID，user_id或者open_id至少提供其中之一"),
    mobile_exist("40101", "mobile is already exist","手机号已存在","手机号在企业内必须唯一，手机号在该企业创建过用户不允许再创建新用户"),
    email_exist("40102", "email is already exist","邮箱已存在","邮箱在企业内必须唯一，邮箱在该企业创建过用户不允许再创建新用户"),
    mobile_email_not_match("40103", "mobile and email cp info not match","手机号和邮箱的账号信息冲突","用户的联系方式属于两个不同的Lark账号，添加失败。如有疑问请联系Lark客服"),
    mobile_notValid("40104", "mobile is not valid","手机号不合法","手机号不合法，请检查是否是正确的手机号格式"),
    name_is_null("40105", "name can't be null","name字段不允许为空","部门、用户等name字段不允许为空"),
    email_notValid("40106", "email is not valid","邮箱格式不正确","不是合法邮箱的邮箱地址，请检查邮箱地址的有效性"),
    count_bill_limit("40108", "user count exceed bill limit","用户数量超过当前企业套餐的限制","用户数量超过当前企业套餐的数量限制，不能创建用户，如有疑问，请联系客服"),
    email_mobile_not_provided("40109", "neither email nor mobile is not provided","邮箱手机号都未指定","创建用户，手机号邮箱至少指定其一"),
    mobile_required("40110", "mobile is required","手机号必填","创建用户，手机号必填"),
    userId_exist("40111", "user_id is already exist","user_id 已存在","user_id是企业内用户的唯一ID，不能重复"),
    invalid_gender("40116", "invalid gender","性别参数不合法","性别参数不合法，取值请参考文档接口参数说明"),
    idpType_required("40117", "idp_type is required","idp_type必填","idp企业创建用户，idp_type字段必填"),
    create_account_failed("40134", "create account failed","账号创建失败","账号创建失败"),
    email_mobile_forbiden("40136", "update user's email and mobile empty is forbiden","不能把用户的邮箱和手机号同时更新为空","更新用户信息，不能将用户的手机号和邮箱同时更新为空"),
    unactive_user_mobile_empty("40137", "can't update unactive user's mobile empty","未激活用户，手机号不能更新为空","更新用户信息，不能将未激活用户的手机号更新为空"),
    deptName_unique("40153", "department name should be unique under same department","同一部门下，部门的名称不允许重复","同一部门下，部门的名称不允许重复"),
    dup_deptOrder("40155", "duplicate department order","同一部门下部门order不允许重复","同一部门下部门order不允许重复"),
    deptId_required("40156", "department id is required","未指定部门ID","未指定部门ID"),
    rootDept_forbidden_operation("40157", "forbidden operation to root department 0","不允许操作根部门0","根部门是虚拟部门，不能查询部门请求，更新该部门或者删除该部门"),
    dept_has_member_cant_del("40159", "department has active members, can't delete","部门有活跃用户，不能删除部门","待删除部门有在职用户时，不允许直接删除部门，请先处理部门成员后再执行删除操作"),
    dept_has_sub("40160", "department has sub department, can't delete","部门包含子部门，不能删除部门","待删除部门有子部门时，不允许直接删除部门，请先删除子部门后再删除部门"),
    cant_get_rootDept("40161", "can't get root department info","根部门为虚拟部门，不能查询其详情信息","根部门为虚拟部门，不能查询其详情信息"),
    dept_has_more_sub("40162", "departments with more than 500 sub departments are not allowed to call recursively","当部门的子部门数量超过500个时，不支持递归查询该部门的子部门或者递归查询该部门的成员","请自行实现递归查询逻辑"),
    cant_create_dept("40163", "can not create department unit","当前企业不支持创建部门单元，如有疑问，请联系飞书","当前企业不支持创建部门单元，如有疑问，请联系飞书"),
    dep_child_count_exceed("40164", "department child count exceed","创建或更新的部门，其所属父部门的子部门数量超过限制，请检查该部门的子部门数量","创建或更新的部门，其所属父部门的子部门数量超过限制，请检查该部门的子部门数量"),
    unit_repeat_type_name("40170", "unit repeat, unit_type and unit_name is exist, can't create","同一企业下，同一部门单元类型下name必须唯一","同一企业下，同一部门单元类型下name必须唯一"),
    dept_name_invalid("40171", "department unit name invalid","部门单位名称非法","部门单位名称非法"),
    dept_type_invalid("40172", "department unit type invalid","部门单元类型非法","部门单元类型非法"),
    dept_id_exist("40173", "custom_id is already exist","同一企业内，自定义部门单元ID必须唯一","同一企业内，自定义部门单元ID必须唯一"),
    dept_cant_del("40174", "department unit is still using, can't be deleted","部门单元在使用中，不允许删除","部门单元在使用中，不允许删除"),
    add_dept_parent_assigned("40185", "add department, parent_id must be assigned","创建部门，必须指定父部门","创建部门，必须指定父部门"),

    /**
     * Codes in this block are general request and token errors. Some reuse codes already used
     * elsewhere in the enum, which is why the lookup also compares messages.
     */
    method_match_error("99991301", "request method doesn't match","请求方法的类型与接口设置的不一致","检查接口设置的请求方法(POST/GET/…)与请求时使用的是否一致"),
    request_frequency_limit("99991400", "request trigger frequency limit","请求过于频繁，请降低请求频次","请求过于频繁，请降低请求频次"),
    /**
     * Code 40156 appears three times: here, for app_stop and for deptId_required. A caller passing
     * 40156 with "not in ip white list" gets this hint, while 40156 with "app not in use" gets the
     * app_stop hint.
     */
    not_in_ip_white("40156", "not in ip white list","检查应用是否开启了 IP 白名单，如果开启了，仅白名单中的来源请求可以正常调用","检查应用是否开启了 IP 白名单，如果开启了，仅白名单中的来源请求可以正常调用"),
    need_token("99991661", "need a token","检查请求Header中是否填了正确的Authorization","检查请求Header中是否填了正确的Authorization"),
    app_stop("40156", "app not in use","检查飞书开放平台应用是否处于停用状态","检查飞书开放平台应用是否处于停用状态"),
    invalid_tenant_token("99991663", "invalid tenant token","Tenant Access token非法","Tenant Access token非法"),
    invalid_tenant_code("99991665", "invalid tenant code","Tenant Access token非法","Tenant Access token非法"),
    invalid_app_ticket("99991666", "invalid app ticket","App Ticket非法，请参考飞书应用开发者后台重新配置网关","App Ticket非法，请参考应用开发者后台重新配置网关"),
    /**
     * Shares code 99991663 with invalid_tenant_token and tenant_access_token_not_valid. For
     * getValue("99991663", "invalid app secret"), the loop first reaches invalid_tenant_token,
     * fails the message check, moves on and returns this constant's hint.
     */
    invalid_app_secret("99991663", "invalid app secret","App Secret非法，请参考飞书应用开发者后台重新配置网关","App Secret非法，请参考应用开发者后台重新配置网关"),
    no_permission("99991672", "No permission","没有权限调用该接口, 请去飞书开放平台申请相应的接口权限","没有权限调用该接口, 请去飞书开放平台申请相应的接口权限"),
    auth_fail("99991681", "auth fail","第三方鉴权返回错误, 请参考message进行排查","第三方鉴权返回错误, 请参考message进行排查"),

    /**
     * Constants in this last block sit outside the numeric ordering above. Code 40013 is shared by
     * four of them, and only the message tells them apart.
     */
    generate_access_token_fail("20007", "generate_access_token_fail","生成access_token失败","临时code被重复使用，比如刷新页面会出现这样的情况"),
    employee_id_exist("40013", "employee_id is already exist","飞书员工id已存在","飞书员工id已存在"),
    mobile_aleardy_exist("40013", "mobile is already exist","飞书手机号已存在","飞书手机号已存在，请手动加入团队，并自行绑定星河账号"),
    param_error("40013", "param error","参数错误","参数错误，具体错误原因可参考message信息，如有疑问，请联系管理员"),
    /**
     * This is the only constant whose message both starts with "employee_id" and ends with "is not
     * exist". So the second branch of getValue returns this hint for code 40007 whatever message
     * accompanies it. employee_id_exist starts the same way but ends with "already exist".
     */
    employee_id_not_exist("40007", "employee_id is not exist","提供的用户ID不存在","提供的用户ID不存在"),
    mobile_is_invalid("40013", "mobile is invalid","手机号无效","手机号无效"),
    /**
     * Third constant on 99991663; reached only when the caller's message is exactly
     * "tenant_access_token not valid".
     */
    tenant_access_token_not_valid("99991663", "tenant_access_token not valid","tenant_access_token无效","tenant_access_token无效"),
    ;


    /**
     * Assigned only by the constructor and read through the getters. The code is a String compared
     * with equals, so "040007" would not match "40007".
     */
    private String code;
    private String message;
    /**
     * Short Chinese summary, returned by the instance getValue().
     */
    private String desc;
    /**
     * Longer Chinese hint, returned by getText() and by the static getValue on a match.
     */
    private String advance;


    /**
     * The second parameter is stored as message. Every constant passes its arguments in the order
     * code, platform message, summary, hint.
     */
    private FeishuErrorCodeEnum(String code, String msg,String desc,String advance) {
        this.code = code;
        this.message = msg;
        this.desc = desc;
        this.advance = advance;
    }

    /**
     * Returns the short summary, whereas the static getValue with the same name returns the hint,
     * so the two methods yield different texts for the same constant.
     */
    public String getValue() {
        return desc;
    }

    public String getText() {
        return advance;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Translates a platform error into its hint, returning msg itself when no constant matches.
     * The result is null only when msg is null and the code is not 40007. A null code never
     * matches, because equals is called on each constant's own code.
     */
    public static String getValue(String code,String msg){
        // values() hands back a fresh array on each call, so every lookup allocates and then scans
        // all constants linearly.
        FeishuErrorCodeEnum[] enums = FeishuErrorCodeEnum.values();
        for (FeishuErrorCodeEnum errorCode:enums
             ) {
            // Exact match on both strings. Every code-and-message pair listed is distinct, so at
            // most one constant can satisfy this branch.
            if(errorCode.getCode().equals(code) && errorCode.getMessage().equals(msg)){
                return errorCode.getText();
            }else if(errorCode.getCode().equals(code) && (errorCode.getMessage().startsWith("employee_id")) && (errorCode.getMessage().endsWith("is not exist"))){
                return errorCode.getText();
            }
        }
        // Reached for an unknown code, or for a known code with an unmatched message; for example,
        // getValue("40013", "mobile is taken") matches none of the four 40013 messages. The
        // caller's English message is passed back unchanged.
        return msg;
    }
}
