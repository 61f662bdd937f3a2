package fenrevan.online;

/**
 * One downloadable theme of the online list: its name, thumbnail address and zip address.
 */
public class ThemeItem {
    public String name;
    public String thumbUrl;
    public String downloadUrl;

    public ThemeItem(String name, String thumbUrl, String downloadUrl) {
        this.name = name;
        this.thumbUrl = thumbUrl;
        this.downloadUrl = downloadUrl;
    }
}
