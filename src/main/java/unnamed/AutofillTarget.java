/*
 * Links a ComposeHostView to an AutofillNodeTree; the constructor marks the view important for
 * autofill and caches its AutofillId.
 */
package unnamed;

import android.view.autofill.AutofillId;

public final class AutofillTarget implements AutofillSupport {
    public final ComposeHostView view;
    public final AutofillNodeTree callback;
    public final AutofillId autofillId;

    public AutofillTarget(ComposeHostView view, AutofillNodeTree helper) {
        this.view = view;
        this.callback = helper;
        view.setImportantForAutofill(1);
        AutofillId id;
        // A view without an AutofillId makes the constructor throw, so a built instance always
        // holds a non-null id.
        if ((id = view.getAutofillId()) == null) {
            throw StringUtil.nullPointer("Required value was null.");
        } else {
            this.autofillId = id;
        }
    }

}
