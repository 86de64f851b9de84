/*
 * Mod Menu integration that opens MelurautofishConfigScreen with the screen it came from as
 * parent.
 */
package valdarel.melurautofish.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class MelurautofishModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> new MelurautofishConfigScreen(parent);
    }
}
