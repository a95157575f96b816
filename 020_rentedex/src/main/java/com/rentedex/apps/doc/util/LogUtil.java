/*
 * A simple stopwatch for logging elapsed time: a Timer records tagged timestamps in order, then
 * formats them into one log line written through the Log it was created with. With one pin it
 * reports that instant. With two or more it reports the total from the first to the last pin, plus
 * the time between each pair of neighbouring pins. reset clears the pins so the same Timer can be
 * reused.
 */
package com.rentedex.apps.doc.util;

import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.logging.Log;

public class LogUtil {

    public static class Timer {
        private final List<PinTag> watchTimeList = new ArrayList<>();

        private Log logger;

        /**
         * Sets logger, which printInfo uses; a Timer made with plain new has no logger.
         */
        public static Timer getTimer(Log log) {
            Timer timer = new Timer();
            timer.logger = log;
            return timer;
        }

        public void watchClock() {
            pin(getDefaultTag());
        }

        /**
         * A blank tag falls back to the same positional default as the no-argument form.
         */
        public void watchClock(String tagMsg) {
            if (Strings.isBlank(tagMsg)) {
                tagMsg = getDefaultTag();
            }
            pin(tagMsg);
        }

        private void pin(String tag) {
            long time = System.currentTimeMillis();
            watchTimeList.add(new PinTag(time, tag));
        }

        public void printInfo() {
            logger.info(getPrintInfo(null));
        }

        public void printInfo(String title) {
            logger.info(getPrintInfo(title));
        }

        /**
         * With no pins it returns a fixed placeholder instead of formatting. Exactly one pin
         * selects the single-timestamp form, and more than one selects the segmented form.
         */
        private String getPrintInfo(String title) {
            if (Strings.isEmpty(watchTimeList)) {
                return "empty record list";
            }
            int times = watchTimeList.size();
            if (Objects.equals(times, 1)) {
                return makeMessage(PrintType.SINGLE, title);
            } else {
                return makeMessage(PrintType.SEGMENT, title);
            }
        }

        private String makeMessage(PrintType type, String title) {
            switch (type) {
                case SINGLE: {
                    String format = "%s报时：timestamp: [%d] date time: [%s]";
                    PinTag pinTag = watchTimeList.get(0);
                    Long pinTime = pinTag.getPinTime();
                    String formatTime = getFormatTime(pinTime);
                    if(Strings.isBlank(title)){
                        title="";
                    }
                    // A blank title becomes empty brackets, so the line always starts with 【...】.
                    title = String.format("【%s】",title);
                    return String.format(format, title, pinTime, formatTime);
                }
                case SEGMENT: {
                    // Example: pins PART0 at 1000 ms, load at 1250 and end at 1300 give the
                    // segments "PART0：250 ms,load：50 ms" and the total "总耗时：300 ms". Each segment
                    // carries the tag of its earlier pin, so the last pin's tag never appears.
                    String format = "%s耗时统计: %s, 分段耗时：%s";
                    int times = watchTimeList.size();
                    PinTag first = null;
                    PinTag last = null;
                    StringBuilder segMsgBuilder = new StringBuilder();
                    for (int i = 0; i < times; i++) {
                        PinTag pinTag = watchTimeList.get(i);
                        if (i == 0) {
                            first = pinTag;
                        }
                        boolean lastTime = (i == (times - 1));
                        if (lastTime) {
                            last = pinTag;
                        }
                        // The last pin has no successor, so it only closes the final segment and
                        // the total.
                        if (lastTime) {
                            continue;
                        }
                        PinTag nextPin = watchTimeList.get(i + 1);
                        String tag = pinTag.getTag();
                        Long thisPinTime = pinTag.getPinTime();
                        Long nextPinTime = nextPin.getPinTime();
                        String segmentMsg = getSegmentMessage(thisPinTime, nextPinTime, tag);
                        segMsgBuilder.append(segmentMsg).append(",");
                    }
                    assert Objects.nonNull(first) && Objects.nonNull(last);
                    if(Strings.isBlank(title)){
                        title="";
                    }
                    title = String.format("【%s】",title);
                    // Drops the trailing comma. This branch runs only with at least two pins, so
                    // there is always at least one segment and the builder is never empty.
                    String segmentMsg = segMsgBuilder.substring(0, segMsgBuilder.length() - 1);
                    String totalCount = getSegmentMessage(first.getPinTime(), last.getPinTime(), "总耗时");
                    return String.format(format, title, totalCount, segmentMsg);
                }
                default: {
                    throw new RuntimeException("unknown type");
                }
            }
        }

        private String getSegmentMessage(Long headTime, Long tailTime, String tag) {
            return String.format("%s：%d ms", tag, (tailTime - headTime));
        }

        private String getFormatTime(Long pinTime) {
            return Datetimes.format(new Date(pinTime), Locale.ROOT);
        }

        /**
         * Clears only the pins; the logger stays set, and new default tags start again at PART0.
         */
        public void reset() {
            watchTimeList.clear();
        }


        /**
         * The default tag is numbered by the current pin count, so the third pin recorded without
         * a tag is PART2.
         */
        private String getDefaultTag() {
            return "PART" + watchTimeList.size();
        }

        private static class PinTag {
            private final Long pinTime;
            private final String tag;

            PinTag(Long pinTime, String tag) {
                this.pinTime = pinTime;
                this.tag = tag;
            }

            public Long getPinTime() {
                return pinTime;
            }

            public String getTag() {
                return tag;
            }
        }

        private enum PrintType {
            SINGLE, SEGMENT
        }
    }
}
