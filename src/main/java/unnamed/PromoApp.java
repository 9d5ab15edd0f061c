/*
 * Data holder filled by Gson through reflection from JSON objects with the same field names. It
 * has no setters, and any key missing from the JSON leaves its field null.
 */
package unnamed;

/**
 * One promoted app of the promo feed, as Gson reads it from the stored lists.
 */
public class PromoApp {
    private String packageName;
    private String title;
    private String imagePath;
    private String exitImageName;

    public String getPackageName() {
        return this.packageName;
    }

    public String getTitle() {
        return this.title;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public String getExitImageName() {
        return this.exitImageName;
    }
}
