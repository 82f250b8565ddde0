/*
 * Shows a fixed shell layout at the bottom with wrap-content height, because the ratio is 0. The
 * caller's content layout is then inflated into the shell's ViewStub, which can be inflated only
 * once per dialog.
 */
package app.dialog.picker;

import android.content.Context;
import android.view.ViewStub;

import com.zendemex.health.R;

/**
 * 使用固定外壳布局的 PickerDialog，内容布局填入外壳中的 ViewStub
 */
public class TopPickerDialog extends BottomDialog {


    public TopPickerDialog(Context context) {
        super(context, 0);
        super.setContentView(R.layout.top_defaults_view_pickerview_dialog);
    }

    @Override
    public void setContentView(int layoutId) {
        ViewStub vStub = (ViewStub) findViewById(R.id.content);
        vStub.setLayoutResource(layoutId);
        vStub.inflate();
    }
}
