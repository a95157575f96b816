/*
 * Holds constants for the scrolling QR codes on a room's screen. Three enums map enable and
 * disable to the integer flags 1 and 0 through key(), and QrCodeType lists the kinds of code entry
 * without any attached value.
 */
package com.rentedex.apps.meeting.constants;

public class MeetingBarCodeConstant {
    /**
     * 于会议室大屏滚动，1.启用，0.禁用
     */
    public enum ScreenEnable {
        enable(1), disable(0),
        ;
        private int key;

        private ScreenEnable(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }

    /**
     * 会议室大屏滚动入口，需要维护新枚举类
     */
    public enum QrCodeType {
        /**
         * These kinds carry no key, so only their name or position identifies them; new entry
         * kinds are added here.
         */
        meetingRoomApply,
        meetingCheckIn,
        meetingInvite,

    }

    /**
     * 会议室滚动二维码编码入口是否启用，1.启用.0.禁用
     */
    public enum QrcodeEnable {
        enable(1), disable(0),
        ;
        private int key;

        private QrcodeEnable(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }

    /**
     * 二维码是否启用-签到 1. 启用 . 0.禁用
     */
    public enum QrCodeSign {
        enable(1), disable(0),
        ;
        private int key;

        QrCodeSign(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }
    }


}
