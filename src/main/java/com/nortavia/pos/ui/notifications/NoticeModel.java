package com.nortavia.pos.ui.notifications;

/** What the notifications screen lists. */
public final class NoticeModel {

    private NoticeModel() {}

    public static final class Notice {
        public String title = "";
        public String body = "";
        /** critical, warning, update or info. */
        public String level = "info";
        public String date = "";
    }
}
