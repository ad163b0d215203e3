/*
 * Gives typed access to the change-password screen's three password fields and its button, keeping
 * the ScrollView root private. The constructor resolves five slots from the inflated tree in one
 * mapBindings pass, driven by the static id table, then flags a full rebind. No data is bound, so
 * executeBindings only resets the dirty flags, and hasPendingBindings turns false once it has run.
 */
package br.com.renvotor.gav.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import br.com.renvotor.gav.R;

/**
 * Binds fragment_trocar_senha. It declares no variables and only exposes the three password fields
 * and the button.
 */
public class FragmentTrocarSenhaBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    public final Button button;
    public final EditText confirmePassword;
    public final EditText currentPassword;
    @NonNull
    private final ScrollView mboundView0;
    public final EditText newPassword;
    /**
     * -1 at construction, 1 after invalidateAll, 0 after executeBindings; hasPendingBindings
     * reports any non-zero value.
     */
    private long mDirtyFlags;

    public FragmentTrocarSenhaBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Slot 0 is the root, found by tag; slots 1 to 4 are found by id.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.button = (Button) bindings[4];
        this.confirmePassword = (EditText) bindings[3];
        this.currentPassword = (EditText) bindings[1];
        this.mboundView0 = (ScrollView) bindings[0];
        // Drops the tag used to locate the root during mapping; setRootTag below attaches this
        // binding there so it can be found from the root view.
        this.mboundView0.setTag(null);
        this.newPassword = (EditText) bindings[2];
        setRootTag(root);
        // Marks everything dirty and schedules the first executeBindings.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * With no variables declared, any id is accepted and the value is ignored.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    static {
        sIncludes = null;
        // Each id's slot must agree with the constructor's casts: current 1, new 2, confirm 3,
        // button 4. Swapping two of the EditText entries would not fail; it would silently swap
        // which field each public name refers to.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.current_password, 1);
        sViewsWithIds.put(R.id.new_password, 2);
        sViewsWithIds.put(R.id.confirme_password, 3);
        sViewsWithIds.put(R.id.button, 4);
    }
}
