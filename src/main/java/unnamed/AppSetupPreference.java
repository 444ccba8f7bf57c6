package unnamed;

import com.pelbefen.entity.AppSetup;

import java.util.List;

/**
 * Stores the app setup the server sends.
 */
public interface AppSetupPreference {
    void setAppSetup(List<AppSetup> appSetupList);
}
