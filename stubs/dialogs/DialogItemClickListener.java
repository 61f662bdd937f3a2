/* Stand-in for the MaterialDesign library's list-dialog listener (not served by the Maven registry
 * here): told which item of the list dialog was tapped. */
package dialogs;

import android.view.View;
import android.widget.AdapterView;

public interface DialogItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
