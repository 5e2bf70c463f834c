// Stand-in for the JiaoZi video player (cn.jzvd, not served here): what a player plays, a URL or
// file path with a title.
package cn.jzvd;

public class JZDataSource {
    final String url;
    final String title;

    public JZDataSource(String url, String title) {
        this.url = url;
        this.title = title;
    }
}
