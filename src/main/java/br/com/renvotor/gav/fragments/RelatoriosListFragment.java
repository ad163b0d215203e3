/*
 * Lists the reports available to the current client, filtered by the user's permission level and
 * sorted by name, with a favourite checkbox per row. The client's relatorios_clientes node is read
 * once to count the expected rows and is then followed with a child listener. Each entry the user
 * may see gets a lasting listener on relatorios/<id>, kept in mRelatorioEventListeners, which adds
 * the report when it is active and has a consolidated URL and removes it otherwise. mCount is
 * lowered for each entry that will not produce a row, so the progress bar hides once the adapter
 * holds that many rows. Row clicks go to the hosting activity through RelatorioListener, and
 * onDestroyView removes the child listener and every per-report listener.
 */
package br.com.renvotor.gav.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import br.com.renvotor.gav.App;
import br.com.renvotor.gav.R;
import br.com.renvotor.gav.databinding.FragmentRelatorioListBinding;
import br.com.renvotor.gav.databinding.FragmentRelatorioListRowBinding;
import br.com.renvotor.gav.entities.Cliente;
import br.com.renvotor.gav.entities.Relatorio;
import br.com.renvotor.gav.entities.RelatorioCliente;
import br.com.renvotor.gav.entities.RelatorioUsuario;
import br.com.renvotor.gav.entities.Usuario;
import br.com.renvotor.gav.interfaces.RelatorioListener;
import br.com.renvotor.gav.utils.SimpleDividerItemDecoration;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelatoriosListFragment extends Fragment {
    /**
     * The hosting activity, set in onAttach; it receives the report of a clicked row.
     */
    private RelatorioListener mRelatorioListener;
    private DatabaseReference mDatabase;
    private RelatorioAdapter mAdapter;
    private Usuario mUsuario;
    private FragmentRelatorioListBinding mBinding;
    /**
     * Rows still expected: starts at the number of client entries and is lowered for each entry or
     * report that will not be shown.
     */
    private long mCount;
    private DatabaseReference mRelatoriosClienteReference;
    private ChildEventListener mRelatoriosClienteEventListener;
    /**
     * Lasting report listeners keyed by report id; stopRelatorio keeps at most one per id.
     */
    private final Map<String, ValueEventListener> mRelatorioEventListeners = new HashMap<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity must implement RelatorioListener, otherwise the cast throws
        // ClassCastException when the fragment is attached.
        mRelatorioListener = (RelatorioListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_relatorio_list, container, false);

        RecyclerView recyclerView = mBinding.recyclerView;
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setReverseLayout(false);
        // Rows are added and removed while the list is shown, so the list's size is not treated as
        // fixed.
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));

        mDatabase = App.getInstance().getDatabase();
        mUsuario = App.getInstance().getUsuario();
        // The adapter starts empty and is filled only by the database listeners below.
        mAdapter = new RelatorioAdapter(new ArrayList<Relatorio>());
        recyclerView.setAdapter(mAdapter);

        Cliente cliente = App.getInstance().getCliente();

        // The bar stays visible until the row count reaches mCount or a read is cancelled; with no
        // user or client it is never hidden.
        mBinding.progressBar.setVisibility(View.VISIBLE);

        if (mUsuario != null && cliente != null) {

            // Number of reports expected, used to know when loading has finished
            mDatabase.child("relatorios_clientes")
                    .child(cliente.getId())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // With 3 entries mCount starts at 3; with none, the bar is replaced by
                            // the empty view straight away.
                            mCount = dataSnapshot.getChildrenCount();
                            if (mCount == 0) {
                                mBinding.progressBar.setVisibility(View.GONE);
                                mBinding.emptyView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            mBinding.progressBar.setVisibility(View.GONE);
                        }
                    });

            // Added and changed entries both go through add, which inserts the report or refreshes
            // it. Removed in onDestroyView.
            mRelatoriosClienteReference = mDatabase.child("relatorios_clientes").child(cliente.getId());
            mRelatoriosClienteEventListener = mRelatoriosClienteReference
                    .addChildEventListener(new ChildEventListener() {
                        @Override
                        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                            add(dataSnapshot);
                        }

                        @Override
                        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                            add(dataSnapshot);
                        }

                        @Override
                        public void onChildRemoved(DataSnapshot dataSnapshot) {
                            remove(dataSnapshot);
                        }

                        @Override
                        public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            mBinding.progressBar.setVisibility(View.GONE);
                        }

                        private void remove(DataSnapshot dataSnapshot) {
                            // Only the id is filled in the Relatorio handed to mAdapter.remove,
                            // which finds the row through contains and indexOf, that is through
                            // Relatorio.equals.
                            RelatorioCliente relatorioCliente = dataSnapshot.getValue(RelatorioCliente.class);
                            if (relatorioCliente != null) {
                                stopRelatorio(relatorioCliente.getIdRelatorio());
                                Relatorio relatorio = new Relatorio();
                                relatorio.setId(relatorioCliente.getIdRelatorio());
                                mAdapter.remove(relatorio);
                            }
                        }

                        private void add(DataSnapshot dataSnapshot) {
                            RelatorioCliente relatorioCliente = dataSnapshot.getValue(RelatorioCliente.class);
                            if (relatorioCliente != null) {
                                // The entry's permission is the minimum level needed: with an
                                // entry of 2, a user at level 3 sees the report, while an entry of
                                // 4 or an entry with no level removes it.
                                if (relatorioCliente.getPermissao() != null && mUsuario.getPermissao() >= relatorioCliente.getPermissao()) {
                                    // A lasting listener per report, so later edits to the report
                                    // also update or remove its row. It replaces the report's
                                    // previous one and ends when the entry goes.
                                    stopRelatorio(relatorioCliente.getIdRelatorio());
                                    mRelatorioEventListeners.put(relatorioCliente.getIdRelatorio(), mDatabase.child("relatorios")
                                            .child(relatorioCliente.getIdRelatorio())
                                            .addValueEventListener(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            Relatorio relatorio = dataSnapshot.getValue(Relatorio.class);
                                            if (relatorio != null) {
                                                // Only an active report with a consolidated URL gets
                                                // a row; any other state removes its row.
                                                if (relatorio.isAtivo() != null && relatorio.isAtivo() && relatorio.getUrlConsolidada() != null) {
                                                    mAdapter.add(relatorio);
                                                } else {
                                                    mCount--;
                                                    mAdapter.remove(relatorio);
                                                }
                                            } else {
                                                mCount--;
                                            }
                                            // With mCount at 3 and one report inactive, mCount
                                            // drops to 2 and the bar hides once two rows are in
                                            // the adapter.
                                            if (mAdapter.getItemCount() >= mCount) {
                                                mBinding.progressBar.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                            mBinding.progressBar.setVisibility(View.GONE);
                                        }
                                    }));
                                } else {
                                    // An entry whose required level now exceeds the user's loses
                                    // its row and its report listener, and is no longer expected.
                                    remove(dataSnapshot);
                                    mCount--;
                                }
                            } else {
                                // An entry that does not map to RelatorioCliente will never
                                // produce a row.
                                mCount--;
                            }

                            if (mAdapter.getItemCount() >= mCount) {
                                mBinding.progressBar.setVisibility(View.GONE);
                            }
                        }
                    });
        }

        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        if (mRelatoriosClienteEventListener != null)
            mRelatoriosClienteReference.removeEventListener(mRelatoriosClienteEventListener);
        // The keys are copied first because stopRelatorio removes entries from the map; iterating
        // the live key set would throw ConcurrentModificationException.
        for (String idRelatorio : new ArrayList<>(mRelatorioEventListeners.keySet()))
            stopRelatorio(idRelatorio);
        super.onDestroyView();
    }

    /** Ends the lasting listener of one report, if it has one. */
    private void stopRelatorio(String idRelatorio) {
        // Removing from the map and unregistering together keeps the map and the database in step.
        ValueEventListener listener = mRelatorioEventListeners.remove(idRelatorio);
        if (listener != null)
            mDatabase.child("relatorios").child(idRelatorio).removeEventListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host must be an AppCompatActivity for the cast to succeed.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.relatorio_list_title));
        }
    }

    private class RelatorioAdapter extends RecyclerView.Adapter<RelatorioHolder> {
        /**
         * Orders rows by report name using String's natural, case-sensitive order.
         */
        private final Comparator<Relatorio> mComparator;
        private List<Relatorio> mList;

        RelatorioAdapter(List<Relatorio> relatorios) {
            this.mList = relatorios;

            mComparator = new Comparator<Relatorio>() {
                @Override
                public int compare(Relatorio o1, Relatorio o2) {
                    return o1.getNome().compareTo(o2.getNome());
                }
            };
        }

        @Override
        public RelatorioHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View viewHolder = inflater.inflate(R.layout.fragment_relatorio_list_row, null);
            return new RelatorioHolder(viewHolder);
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public void onBindViewHolder(final RelatorioHolder viewHolder, int position) {
            final Relatorio relatorio = mList.get(position);

            // Both ids are required because they form the path of the favourite read and the
            // values written on click.
            if (relatorio != null && relatorio.getId() != null && mUsuario != null && mUsuario.getId() != null) {
                viewHolder.binding.setRelatorio(relatorio);

                // Reads the stored favourite once per bind; a missing value counts as not
                // favourite. showMsg is then set, so the first click shows its toast.
                mDatabase.child("relatorios_usuarios")
                        .child(mUsuario.getId())
                        .child(relatorio.getId())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                Boolean isChecked = dataSnapshot.getValue(Boolean.class);
                                // A missing or false value leaves the box unchecked.
                                if (isChecked != null && isChecked) {
                                    viewHolder.binding.favorite.setChecked(true);
                                } else {
                                    viewHolder.binding.favorite.setChecked(false);
                                }
                                viewHolder.setShowMsg(true);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                viewHolder.binding.favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Relatorio relatorioFavorito = (Relatorio) viewHolder.binding.favorite.getTag();
                        if (relatorioFavorito != null && isAdded()) {
                            String msg;
                            // On a click the checkbox has already toggled, so isChecked gives the
                            // new state to store.
                            if (viewHolder.binding.favorite.isChecked()) {
                                RelatorioUsuario.addRelatorioUsuario(mDatabase, mUsuario.getId(), relatorioFavorito.getId());
                                msg = getString(R.string.relatorio_add);
                            } else {
                                RelatorioUsuario.removeRelatorioUsuario(mDatabase, mUsuario.getId(), relatorioFavorito.getId());
                                msg = getString(R.string.relatorio_removido);
                            }
                            // A click before the stored flag has been read shows no toast and only
                            // sets the flag.
                            if (viewHolder.isShowMsg()) {
                                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            } else {
                                viewHolder.setShowMsg(true);
                            }
                        }
                    }
                });

                // The row keeps its report in its tag, so a click hands the report currently bound
                // to that holder to the listener.
                viewHolder.binding.getRoot().setTag(relatorio);
                viewHolder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Relatorio relatorio = (Relatorio) v.getTag();
                        if (relatorio != null && mRelatorioListener != null) {
                            mRelatorioListener.onRelatorioClick(relatorio);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        public void add(Relatorio relatorio) {
            // Removing an equal entry first makes an update replace the old row instead of
            // duplicating it; the list is then re-sorted and fully redrawn, since the row may have
            // moved.
            remove(relatorio);
            mList.add(relatorio);
            Collections.sort(mList, mComparator);
            notifyDataSetChanged();
        }

        void remove(Relatorio relatorio) {
            // Only the removed position is notified, so the other rows keep their place without a
            // full redraw.
            if (mList.contains(relatorio)) {
                int position = mList.indexOf(relatorio);
                mList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    static class RelatorioHolder extends RecyclerView.ViewHolder {
        private final FragmentRelatorioListRowBinding binding;
        /**
         * Per holder, not per report: holders are reused for other rows, and a true value is not
         * reset when the holder is bound again.
         */
        private boolean showMsg;

        RelatorioHolder(View v) {
            super(v);
            binding = DataBindingUtil.bind(v);
            showMsg = false;
        }

        boolean isShowMsg() {
            return showMsg;
        }

        void setShowMsg(boolean showMsg) {
            this.showMsg = showMsg;
        }
    }
}
