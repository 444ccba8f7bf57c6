package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * AppCompat activity base of the app's screens, dialogs' hosts and the widget configuration.
 */
public abstract class BaseActivity2 extends AppCompatActivity {
}
