/*
 * Holds drawable resource ids in public static fields that are not final, so any code can read
 * them and also reassign them at run time.
 */
package unnamed;

public abstract class IconResources {
    public static int privilegesIcon = R.drawable.global_privileges;
    public static int editIcon = R.drawable.common_edit_icon;
    public static int agreeIcon = R.drawable.frame_navigation_officer_agree;
    public static int disagreeIcon = R.drawable.frame_navigation_officer_disagree;
    public static int reloadIcon = R.drawable.ic_search_reload;
    public static int searchMoreIcon = R.drawable.objetossignos_buscarmas;
}
