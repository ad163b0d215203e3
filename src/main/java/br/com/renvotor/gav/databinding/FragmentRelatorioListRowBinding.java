package br.com.renvotor.gav.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.renvotor.gav.BR;
import br.com.renvotor.gav.entities.Relatorio;

/**
 * Binds fragment_relatorio_list_row to one Relatorio: its nome in the text view, and the report
 * itself as the favourite box's tag, which the row's click handler reads back. Dirty bits: 1 means
 * relatorio changed, 2 means full rebind.
 */
public class FragmentRelatorioListRowBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    public final CheckBox favorite;
    @NonNull
    private final LinearLayout mboundView0;
    public final TextView nome;
    @Nullable
    private Relatorio mRelatorio;
    private long mDirtyFlags;

    public FragmentRelatorioListRowBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // All three slots are found by tag: 0 root row, 1 name text, 2 favourite box.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.favorite = (CheckBox) bindings[2];
        this.favorite.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nome = (TextView) bindings[1];
        this.nome.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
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
     * Only BR.relatorio is known; a value of another type throws ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.relatorio == variableId) {
            setRelatorio((Relatorio) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setRelatorio(@Nullable Relatorio Relatorio) {
        this.mRelatorio = Relatorio;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.relatorio);
        super.requestRebind();
    }

    @Nullable
    public Relatorio getRelatorio() {
        return this.mRelatorio;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Relatorio relatorio = this.mRelatorio;
        if ((dirtyFlags & 3) != 0) {
            // A null report clears the name and the tag.
            this.nome.setText(relatorio != null ? relatorio.getNome() : null);
            this.favorite.setTag(relatorio);
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
}
