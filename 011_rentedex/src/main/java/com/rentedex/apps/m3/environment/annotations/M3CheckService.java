/*
 * A runtime-retained marker that M3CheckEnvService reads by reflection. It sets whether a check
 * runs, its run slot (sort is used as an array index), its i18n name key, whether an error ends
 * the run, and whether the check runs when cloud push is on.
 */
package com.rentedex.apps.m3.environment.annotations;

import com.rentedex.apps.m3.environment.enums.FailureAction;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD,ElementType.TYPE})
public @interface M3CheckService {

	/**服务名**/
	String name() default "";
	
	/**是否启用 默认true**/
	boolean enabled() default true;
	/**执行顺序号**/
	int sort() default 0;
	/**方法执行失败时 是否终止执行后续子项方法 默认 FailureAction.Continue(继续执行) 可选值 FailureAction.Stop FailureAction.Continue**/
	FailureAction failure() default FailureAction.Continue;
	
	/**是否是云推送**/
	boolean isyun() default false;
}
