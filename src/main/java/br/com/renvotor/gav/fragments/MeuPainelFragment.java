/*
 * Shows the signed-in user's reports in a staggered grid, each one rendered in its own WebView.
 * loadRelatorios reads the user and client from App. It then chains three single reads: the report
 * ids under relatorios_usuarios, the client's access entry under relatorios_clientes, and the
 * report itself under relatorios. A report is added only if it passes the permission and active
 * checks. mCount tracks how many reports are still expected, and the pull-to-refresh spinner stops
 * once the adapter holds that many or a read is cancelled. A short tap on a card's WebView is
 * passed to the host activity through RelatorioListener.
 */
package br.com.renvotor.gav.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import br.com.renvotor.gav.App;
import br.com.renvotor.gav.R;
import br.com.renvotor.gav.activities.LauncherActivity;
import br.com.renvotor.gav.databinding.FragmentMeuPainelBinding;
import br.com.renvotor.gav.databinding.FragmentMeuPainelRowBinding;
import br.com.renvotor.gav.entities.Cliente;
import br.com.renvotor.gav.entities.Relatorio;
import br.com.renvotor.gav.entities.RelatorioCliente;
import br.com.renvotor.gav.entities.Usuario;
import br.com.renvotor.gav.interfaces.RelatorioListener;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mostra o relatório a partir dos urls encontrados no firebase
 */

public class MeuPainelFragment extends Fragment {

    /**
     * Compared with the description of a WebView load error to show the offline state instead of
     * the generic error state.
     */
    public final static String NET_ERR_INTERNET_DISCONNECTED = "net::ERR_INTERNET_DISCONNECTED";

    private DatabaseReference mDatabase;
    private Usuario mUsuario;
    private Cliente mCliente;
    private RelatorioAdapter mAdapter;
    private FragmentMeuPainelBinding mBinding;

    /**
     * Starts as the number of report ids for the user and drops by one for each report that is
     * skipped; the spinner stops when the adapter count reaches it. Example: 3 ids, one without
     * permission, gives mCount 2, and the spinner stops after the second report is added.
     */
    private int mCount;

    private RelatorioListener mRelatorioListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement RelatorioListener, otherwise this cast throws
        // ClassCastException when the fragment attaches.
        mRelatorioListener = (RelatorioListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_meu_painel, container, false);

        mCliente = App.getInstance().getCliente();

        // Cria SPAN para icone da estrela no texto
        ImageSpan imageSpan = new ImageSpan(getContext(), R.drawable.ic_action_star);
        String tip = mBinding.tip.getText().toString();
        // The tip text is expected to contain %i; starStart is the length of the text before the
        // first %i. For "Toque %i aqui" it is 6, that %i becomes a single space, and the star
        // image covers character 6.
        int starStart = tip.split("%i")[0].length();

        SpannableString spannable = new SpannableString(tip.replace("%i", " "));
        spannable.setSpan(imageSpan, starStart, starStart + 1, 0);

        mBinding.tip.setText(spannable);

        // RecyclerView Layout
        int columns = getResources().getInteger(R.integer.columns);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);

        mBinding.recyclerView.setHasFixedSize(false); // Setting forced to false because the number of items can change
        mBinding.recyclerView.setLayoutManager(layoutManager);

        // The spinner is on from the start; each branch of the loading chain below turns it off.
        mBinding.swipe.setRefreshing(true);
        mBinding.swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRelatorios();
            }
        });
        mBinding.swipe.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        mBinding.swipe.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Pull-to-refresh is enabled only while the list is scrolled to the top.
                if (!mBinding.recyclerView.canScrollVertically(-1)) {
                    // canScrollVertically(-1) is false only at the top of the list, so a swipe
                    // elsewhere scrolls instead of refreshing.
                    mBinding.swipe.setEnabled(true);
                } else {
                    mBinding.swipe.setEnabled(false);
                }
            }
        });

        mDatabase = App.getInstance().getDatabase();

        mUsuario = App.getInstance().getUsuario();

        // Sem usuario no App, cria um a partir do usuario autenticado,
        // ou volta para o launcher se nao houver usuario autenticado
        if (mUsuario == null) {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user != null) {
                mUsuario = new Usuario();
                mUsuario.setId(user.getUid());
            } else {
                // In this branch mUsuario stays null, so the else branch below still runs: it
                // stores null in App, and loadRelatorios just stops the spinner.
                Intent intent = new Intent(getContext(), LauncherActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        }

        mAdapter = new RelatorioAdapter(new ArrayList<Relatorio>());
        mBinding.recyclerView.setAdapter(mAdapter);

        // Usuario incompleto em memoria: busca os dados remotos antes de carregar os relatorios.
        if (mUsuario != null && mUsuario.getNome() == null) {
            // This is a single read. If the user node is empty, nothing is stored or loaded and the
            // spinner stops.
            mDatabase.child(mUsuario.getNodeId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Usuario usuario = dataSnapshot.getValue(Usuario.class);
                    if (usuario != null) {
                        mUsuario = usuario;
                        App.getInstance().setUsuario(mUsuario);
                        loadRelatorios();
                    } else {
                        mBinding.swipe.setRefreshing(false);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    mBinding.swipe.setRefreshing(false);
                }
            });
        } else {
            // Reached when the in-memory user already has a name, or when there is no user at all.
            App.getInstance().setUsuario(mUsuario);
            loadRelatorios();
        }

        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = (((AppCompatActivity) getActivity()).getSupportActionBar());
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.app_name));
        }
    }

    /**
     * Re-reads user and client from App on every call, so a pull-to-refresh uses the latest values
     * stored by other screens.
     */
    public void loadRelatorios() {

        mUsuario = App.getInstance().getUsuario();
        mCliente = App.getInstance().getCliente();

        // Nothing loads unless there is both a user and a client; without them the spinner stops.
        if (mUsuario != null && mCliente != null) {

            // Limpa a lista antes de obter os relatorios que o usuario tem acesso
            if (mAdapter.getItemCount() > 0) {
                // Clears earlier results so a refresh does not mix old cards with new ones.
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
            }

            DatabaseReference reportsUsuariosReference = mDatabase.child("relatorios_usuarios");
            DatabaseReference reportsUsuarioReference = reportsUsuariosReference.child(mUsuario.getId());
            reportsUsuarioReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // GenericTypeIndicator is needed to read a generic Map; only the keys, the
                    // report ids, are used, and the Boolean values are ignored.
                    Map<String, Boolean> items = dataSnapshot.getValue(new GenericTypeIndicator<Map<String, Boolean>>() {
                    });
                    if (items != null) {
                        mCount = items.size();
                        Set<String> keySet = items.keySet();
                        for (String relatorioId : keySet) {
                            // Carrega relatorio de 'relatorios_clientes'
                            final DatabaseReference reportsClienteReference = mDatabase.child("relatorios_clientes");
                            // Access entries are keyed first by client id and then by report id,
                            // so the same report can carry a different permission per client.
                            final DatabaseReference reportClienteReference = reportsClienteReference.child(mCliente.getId()).child(relatorioId);
                            reportClienteReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    RelatorioCliente acesso = dataSnapshot.getValue(RelatorioCliente.class);
                                    // The user's permission level must be at least the level the
                                    // entry requires. For example, a user at 2 sees reports
                                    // requiring 1 or 2 but not 3. An entry with no permission set
                                    // is skipped.
                                    if (acesso != null && acesso.getPermissao() != null && mUsuario.getPermissao() >= acesso.getPermissao()) {

                                        // Carrega relatorio de 'relatorios'
                                        final DatabaseReference reportReference = mDatabase.child("relatorios").child(acesso.getIdRelatorio());
                                        reportReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                Relatorio item = dataSnapshot.getValue(Relatorio.class);
                                                // isAtivo is checked for null before it is unboxed,
                                                // and a report with no URL is skipped because the
                                                // card loads that URL.
                                                if (item != null && item.isAtivo() != null && item.isAtivo() && item.getUrlConsolidada() != null) {
                                                    mAdapter.add(item);
                                                } else {
                                                    // A skipped report lowers the expected total so the
                                                    // spinner can still stop once every id is resolved.
                                                    mCount--;
                                                }
                                                if (mAdapter.getItemCount() >= mCount) {
                                                    mBinding.swipe.setRefreshing(false);
                                                }
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {
                                                // A cancelled read stops the spinner at once, even
                                                // while other reads are still running.
                                                mBinding.swipe.setRefreshing(false);
                                            }
                                        });

                                    } else {
                                        mCount--;
                                        if (mAdapter.getItemCount() >= mCount) {
                                            mBinding.swipe.setRefreshing(false);
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    mBinding.swipe.setRefreshing(false);
                                }
                            });
                        }
                    } else {
                        // With no node for this user the map is null, which shows the empty view
                        // and stops the spinner.
                        mBinding.swipe.setRefreshing(false);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    mBinding.swipe.setRefreshing(false);
                }
            });
        } else {
            mBinding.swipe.setRefreshing(false);
        }
    }

    /**
     * Adapter para a listagem
     */

    public class RelatorioAdapter extends RecyclerView.Adapter<RelatorioHolder> {

        private List<Relatorio> mList;

        /**
         * Sorts by report name, so the order on screen does not depend on the order in which reads
         * finish.
         */
        private final Comparator<Relatorio> mComparator;

        public RelatorioAdapter(List<Relatorio> list) {
            mList = list;
            // Comparator para ordenar a lista
            mComparator = new Comparator<Relatorio>() {
                @Override
                public int compare(Relatorio o1, Relatorio o2) {
                    return o1.getNome().compareTo(o2.getNome());
                }
            };
        }

        @Override
        public RelatorioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_meu_painel_row, null);
            return new RelatorioHolder(view);
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public void onBindViewHolder(final RelatorioHolder holder, int position) {

            // The holder may be reused from another position, so the title, flags and listeners
            // are all set again on each bind.
            final Relatorio item = mList.get(position);
            if (item != null && mCliente != null) {
                holder.binding.toolbar.setTitle(item.getNome());

                // Reset so an error or offline state from a recycled card does not carry over.
                holder.binding.setError(false);
                holder.binding.setOffline(false);

                WebView webView = holder.binding.webViewMeuPainel;
                // The touch listener reads the report from the tag at touch time, so it always
                // refers to the report bound now.
                webView.setTag(item);
                webView.setOnTouchListener(new View.OnTouchListener() {

                    private static final long MAX_TOUCH_DURATION = 100;
                    public long m_DownTime;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {

                            case MotionEvent.ACTION_DOWN: {
                                m_DownTime = event.getEventTime();
                                break;
                            }

                            case MotionEvent.ACTION_UP: {
                                // A tap counts as a click only if it is released within 100 ms of
                                // the press. For example, down at 1000 and up at 1080 gives 80 and
                                // a click; up at 1200 gives 200 and none, so longer touches stay
                                // with the page.
                                if ((event.getEventTime() - m_DownTime) <= MAX_TOUCH_DURATION) {
                                    Relatorio item = (Relatorio) v.getTag();
                                    if (item != null && mRelatorioListener != null) {
                                        mRelatorioListener.onRelatorioClick(item);
                                    }
                                }
                                break;
                            }
                        }

                        // Nunca retornar verdadeiro aqui ou o webview nao ira receber os eventos
                        return false;
                    }
                });

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("idCliente", mCliente.getId());

                    // The client id is Base64 encoded without line breaks so it fits in a URL. It
                    // is joined with "&", so urlConsolidada is expected to already contain a query
                    // string.
                    String encodedId = Base64.encodeToString(mCliente.getId().getBytes(), Base64.NO_WRAP);
                    webView.loadUrl(item.getUrlConsolidada() + "&idClient=" + encodedId);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebViewClient(new WebViewClient() {

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            hideProgress(holder.binding.progressBar);
                        }

                        // Older error callback with only a description; the overload below serves
                        // API 23 and later.
                        @TargetApi(Build.VERSION_CODES.FROYO)
                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            super.onReceivedError(view, errorCode, description, failingUrl);
                            showError(description);
                        }

                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            super.onReceivedError(view, request, error);
                            showError(error.getDescription().toString());
                        }

                        // isAdded keeps the holder from being updated after the fragment has left
                        // its activity. Only the exact disconnected description counts as offline;
                        // any other error shows the generic error state.
                        public void showError(String description) {
                            if (isAdded()) {
                                if (description.equals(NET_ERR_INTERNET_DISCONNECTED)) {
                                    holder.binding.setError(false);
                                    holder.binding.setOffline(true);
                                } else {
                                    holder.binding.setError(true);
                                    holder.binding.setOffline(false);
                                }
                            }
                        }
                    });
                    webView.setTag(item);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Tamanho da lista
        @Override
        public int getItemCount() {
            // Mostra mensagem de lista vazia
            if (mList.size() > 0) {
                mBinding.emptyView.setVisibility(View.GONE);
            } else {
                mBinding.emptyView.setVisibility(View.VISIBLE);
            }
            return mList.size();
        }

        // Esconde a ProgressBar caso exista
        private void hideProgress(ProgressBar progressBar) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        // Adiciona item a lista
        public void add(Relatorio item) {
            // Removing first keeps one entry per report, matched through equals, before the list
            // is sorted again.
            remove(item);
            mList.add(item);
            Collections.sort(mList, mComparator);
            notifyDataSetChanged();
        }

        // Remove item da lista
        public void remove(Relatorio item) {
            // contains and indexOf both rely on Relatorio.equals; if nothing matches, nothing
            // changes.
            if (mList.contains(item)) {
                int pos = mList.indexOf(item);
                mList.remove(pos);
                notifyItemRemoved(pos);
            }
        }

        // Limpa lista
        public void clear() {
            mList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Holder para a listagem
     */

    public static class RelatorioHolder extends RecyclerView.ViewHolder {

        /**
         * Data binding for one card, holding its toolbar, WebView, progress bar and error/offline
         * flags.
         */
        private final FragmentMeuPainelRowBinding binding;

        public RelatorioHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
