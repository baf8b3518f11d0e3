/*
 * Carries setup values for the capture screen as a Serializable bean. It holds a title, several
 * optional Integer values for the back control, helper images and lamp images, and three flags
 * that start false. The Integer fields stay null until they are set, so readers must handle null.
 */
package hu.galneto.qr.client;

import java.io.Serializable;

/**
 * General információkat tartalmazó osztály a CaptureActivity-hez
 *
 */
public class CaptureActivityParams implements Serializable {

    /**
     * A fixed serial id keeps earlier serialized instances readable; changing it makes them fail
     * to deserialize.
     */
    private static final long serialVersionUID = 12311L;

    /**
     * These fields are package-private, so classes in this package can read them without the
     * getters.
     */
    String title;
    Integer back;
    Integer helperImage;
    Integer foundHelperImage;
    Integer imageLampOn;
    Integer imageLampOff;
    /**
     * Both orientation flags default to false, so no orientation limit applies unless one is set.
     */
    boolean orientationOnlyPortrait = false;
    boolean orientationOnly0 = false;
    boolean finishesAtBackground = false;

    public boolean isOrientationOnly0() {
        return orientationOnly0;
    }

    public void setOrientationOnly0(boolean val) {
        orientationOnly0 = val;
    }

    public Integer getImageLampOff() {
        return imageLampOff;
    }

    public void setImageLampOff(Integer imageLampOff) {
        this.imageLampOff = imageLampOff;
    }

    public Integer getImageLampOn() {
        return imageLampOn;
    }

    public void setImageLampOn(Integer imageLampOn) {
        this.imageLampOn = imageLampOn;
    }

    public Integer getBack() {
        return back;
    }

    public void setBack(Integer back) {
        this.back = back;
    }

    public Integer getHelperImage() {
        return helperImage;
    }

    public void setHelperImage(Integer helperImage) {
        this.helperImage = helperImage;
    }

    public Integer getFoundHelperImage() {
        return foundHelperImage;
    }

    public void setFoundHelperImage(Integer foundHelperImage) {
        this.foundHelperImage = foundHelperImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isOrientationOnlyPortrait() {
        return orientationOnlyPortrait;
    }

    public void setOrientationOnlyPortrait(boolean orientationOnlyPortrait) {
        this.orientationOnlyPortrait = orientationOnlyPortrait;
    }

    public boolean isFinishesAtBackground() {
        return finishesAtBackground;
    }

    public void setFinishesAtBackground(boolean finishesAtBackground) {
        this.finishesAtBackground = finishesAtBackground;
    }

}
