package playlist;

/**
 * One entry of a player's play list: the address to play and the title it is shown with. An entry
 * without an address (an ad page in the list, say) keeps its place so list indexes stay equal to
 * adapter positions.
 */
public class PlayItem {
    private String playUrl;
    private String title;

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
