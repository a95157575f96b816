/*
 * Lists the model training states as enum constants, each with a numeric code, a lower-case status
 * string and a Chinese display message.
 */
package com.rentedex.apps.xiaoz.aiscene.bo;

public class AiSceneEnum {
    public enum ModelStatus {
        //模型状态（1：模型训练成功，2: 模型训练失败，3：模型训练中，4：模型初始化，5: 未生效）
        FINISHED(1,"finished","模型训练成功"),
        FAILED(2,"failed","模型训练失败"),
        TRAINING(3,"training","模型训练中"),
        NEW(4,"new","模型初始化"),
        DELETE(5,"delete","未生效");

        ModelStatus(int code, String status, String message) {
            this.code = code;
            this.status = status;
            this.message = message;
        }

        private int code;
        /**
         * The status string is compared with what the model manager returns and is written back as
         * the FAQ status; for example, CheckTrainingModelStatusTimer uses "finished".
         */
        private String status;

        private String message;

        public String getStatus() {
            return status;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

}
