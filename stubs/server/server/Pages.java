// Part of the local stand-in for the app's API server (not the real server).
package server;

import java.nio.charset.StandardCharsets;

/** The small web pages the app's web view opens: help, privacy, a post's share link post/<id>, the game portal home/. */
public final class Pages {

    private Pages() {}

    public static void register(ApiServer s) {
        s.page("help", rest -> html("帮助", "<p>在首页向右滑动卡片即可把内容传播给更多的人，向左滑动表示不感兴趣。</p>"
                + "<p>点击右上角的按钮可以发布图片、文字或视频，也可以参加正在进行的活动。</p>"
                + "<p>遇到问题请在设置中的“意见反馈”里告诉我们。</p>"));
        s.page("privacy", rest -> html("隐私政策", "<p>我们只保存提供服务所需的信息：帐号、你发布的内容和你选择提供的位置。</p>"
                + "<p>我们不会向第三方出售你的个人信息。你可以随时删除自己发布的内容。</p>"));
        s.page("post/", rest -> post(s.store(), rest));
        s.page("home/", rest -> html("游戏中心", "<p>选择一个游戏开始吧。</p>"
                + "<p><button onclick=\"window.AppExt.backToApp()\">返回</button></p>"));
    }

    /** The shared post: its image or video, text, place and counts; null (404) for an unknown id. */
    static Store.StoredFile post(Store store, String rest) {
        Store.Post p;
        try {
            p = store.post(Long.parseLong(rest));
        } catch (NumberFormatException e) {
            return null;
        }
        if (p == null) {
            return null;
        }
        Account sender = store.account(p.senderid);
        StringBuilder body = new StringBuilder();
        if (!p.video.isEmpty()) {
            body.append("<video controls src=\"").append(escape(p.video)).append("\" poster=\"")
                    .append(escape(p.attachment)).append("\"></video>");
        } else if (!p.attachment.isEmpty()) {
            body.append("<img src=\"").append(escape(p.attachment)).append("\" alt=\"\">");
        }
        body.append("<p>").append(escape(p.content)).append("</p>");
        body.append("<p class=\"meta\">").append(escape(sender == null ? "" : sender.nickname)).append(" · ")
                .append(escape((p.position.country + " " + p.position.city).trim())).append(" · 已感染 ")
                .append(p.countinfects).append(" 人</p>");
        return html("分享", body.toString());
    }

    static Store.StoredFile html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + escape(title)
                + "</title><style>body{font-family:sans-serif;margin:16px}img,video{max-width:100%}.meta{color:#888}</style>"
                + "</head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
        return new Store.StoredFile(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8", title);
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
