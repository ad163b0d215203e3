/*
 * Holds the views of the report list screen so callers can reach the list, the progress bar and
 * the empty text without lookups. The constructor walks the inflated tree once with mapBindings,
 * using the static id-to-slot table, then marks the binding dirty and asks for a rebind. Nothing
 * is bound to data, so executeBindings only clears the dirty flags. hasPendingBindings stays true
 * from construction until that first executeBindings run.
 */
package br.com.renvotor.gav.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.renvotor.gav.R;

/**
 * Binds fragment_relatorio_list. It declares no variables and only exposes the list, the progress
 * bar and the empty view.
 */
public class FragmentRelatorioListBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    public final TextView emptyView;
    @NonNull
    private final FrameLayout mboundView0;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    /**
     * Starts at -1 in the constructor, becomes 1 in invalidateAll and 0 after executeBindings;
     * hasPendingBindings treats any non-zero value as pending.
     */
    private long mDirtyFlags;

    public FragmentRelatorioListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Slot 0 is the root frame, found by tag; slots 1 to 3 are found by id.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.emptyView = (TextView) bindings[3];
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the layout tag that let mapBindings find the root; setRootTag below then stores
        // this binding on the root view instead.
        this.mboundView0.setTag(null);
        this.progressBar = (ProgressBar) bindings[2];
        this.recyclerView = (RecyclerView) bindings[1];
        setRootTag(root);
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
            // The flags are read and reset under the same lock that invalidateAll takes, so a
            // concurrent invalidation is not half applied.
            this.mDirtyFlags = 0;
        }
    }

    static {
        sIncludes = null;
        // Slot numbers here must match the indexes cast in the constructor: recycler 1, progress
        // bar 2, empty view 3, with slot 0 left for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 1);
        sViewsWithIds.put(R.id.progress_bar, 2);
        sViewsWithIds.put(R.id.empty_view, 3);
    }
}
