package androidx.appcompat.app;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import api.ApiRequest;
import api.AuthManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.DailyStatementFragment;
import hk.com.lanberel.xml.XMLRequestMessage;

/**
 * Merged item-click listener (the int comes first). 2: a statement date of DailyStatementFragment;
 * the statement file at the same position in the path list is requested
 * (gen_mobile_daily_statement_enq). Its hex content is saved to DailyStatementFragment.downloadPath
 * when the reply arrives, and shown with a viewer.
 */
public final class StatementClickListener implements AdapterView.OnItemClickListener {

    public final int type;
    public final Object target;
    public final Object value;

    public StatementClickListener(int type, Object target, Object value) {
        this.type = type;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.type != 2) {
            return;
        }
        DailyStatementFragment fragment = (DailyStatementFragment) this.target;
        String[] paths = (String[]) this.value;
        if (position < 0 || position >= paths.length || fragment.getActivity() == null) {
            return;
        }
        String path = paths[position];
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.isEmpty()) {
            name = "statement_" + position + ".pdf";
        }
        DailyStatementFragment.downloadPath = new File(fragment.getActivity().getFilesDir(), name).getAbsolutePath();
        ApiRequest request = new ApiRequest();
        XMLRequestMessage message = request.getRequestMessage();
        message.a_type = "gen_mobile_daily_statement_enq";
        message.client_acc_code = AuthManager.instance.getClientAccCode();
        message.path = path;
        if (request.isValid()) {
            ((ExtendedActivity) fragment.getActivity()).showProgress(true);
            AuthManager.instance.sendRequest(request);
        }
    }
}
