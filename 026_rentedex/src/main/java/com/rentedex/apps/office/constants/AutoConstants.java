/*
 * Groups constants for the vehicle module: a message-link key and nested enums whose public value
 * field carries the stored code. Category state, driver state and driver type use Integer codes
 * starting at 0. Reminder types use string codes identical to their constant names.
 */
package com.rentedex.apps.office.constants;

public class AutoConstants
{
    /**
     * This is a resource key string, not resolved text.
     */
    public final static String systemMsgAuto = "message.link.office.auto";
    
    // 类别的状态
    public enum CategoryState
    {
        /**
         * Codes: create is 0, delete is 1, used is 2.
         */
        create(0),
        delete(1),
        used(2);
        public Integer value;
        CategoryState(Integer value)
        {
            this.value = value;
        }
    }
    
    public enum DriverState
    {
        create(0),
        delete(1)
        ;
        
        public Integer value;
        DriverState(Integer value)
        {
            this.value = value;
        }
    }
    
    public enum DriverType
    {
        system(0),
        custom(1)
        ;
       
        public Integer value;
        DriverType(Integer value)
        {
            this.value = value;
        }
    }

    // 车辆提醒类型
    public enum AutoRemindType{
        /**
         * Each value equals the constant's name, so name() and value give the same string, for
         * example "repair".
         */
        repair("repair"),    // 维修
        license("license"),   // 行驶证
        safety("safety"),   // 保险
        inspection("inspection")      // 年检     
        
        ;
        
        public String value;
        AutoRemindType(String value)
        {
            this.value = value;
        }
    }

}
