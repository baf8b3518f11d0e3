import com.ixnotec.nci.AbstractNCISettings;

/**
 * The app's NCI settings; com.ixnotec.nci.Core loads this class by name ("NCISettings", default
 * package). Optional public static fields (LOG_TAG_SUFFIX, DELAYED_LAUNCH_DELAY, the
 * NCI_RECEIVER_* switches) are left to their defaults.
 */
public class NCISettings extends AbstractNCISettings {

    /** Intercepts only for launch strings the app registered with NCI.register. */
    @Override
    public boolean isRegisteredByDefault() {
        return false;
    }
}
