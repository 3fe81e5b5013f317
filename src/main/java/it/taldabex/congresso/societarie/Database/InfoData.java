/*
 * Holds one menu row without change: each field is set once in the constructor, in the order
 * DbInfo reads the SELECT columns, and only getters follow. The top menu's list hands these
 * objects back as its items.
 */
package it.taldabex.congresso.societarie.Database;

/**
 * One entry of the top menu, a row of table "info"
 */
public class InfoData {

    private final String title;
    private final String buttonType;
    private final String arg;
    private final String link;
    private final String content;
    /**
     * Read from button_alpha as a float, 0.0 to 1.0; the test row with 0.5 and colour FF0000 is
     * drawn as 0x80FF0000.
     */
    private final float buttonAlpha;
    /**
     * Hex colour without a leading '#', e.g. "FF0000".
     */
    private final String buttonColor;
    private final String textColor;
    /**
     * Bare file names. The tests keep the images in the data dir's mix folder, and a missing
     * normal image there makes the row show imageRetina instead.
     */
    private final String image;
    private final String imageRetina;

    public InfoData(String title, String buttonType, String arg, String link, String content, float buttonAlpha,
                    String buttonColor, String textColor, String image, String imageRetina) {
        this.title = title;
        this.buttonType = buttonType;
        this.arg = arg;
        this.link = link;
        this.content = content;
        this.buttonAlpha = buttonAlpha;
        this.buttonColor = buttonColor;
        this.textColor = textColor;
        this.image = image;
        this.imageRetina = imageRetina;
    }

    public String getTitle() {
        return title;
    }

    public String getButtonType() {
        return buttonType;
    }

    public String getArg() {
        return arg;
    }

    public String getLink() {
        return link;
    }

    public String getContent() {
        return content;
    }

    public float getButtonAlpha() {
        return buttonAlpha;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getImage() {
        return image;
    }

    public String getImageRetina() {
        return imageRetina;
    }
}
