/*
 * Runs the main screen: a navigation drawer whose menu swaps fragments into one content frame, and
 * whose header lists a profile for each client linked to the signed-in user. onCreate makes sure
 * App holds a shared database reference and a user, then reads the user node once. onUserLoaded
 * shows a placeholder profile with the user's name, and loadClientProfiles listens to
 * usuario_cliente/<user id>, calling loadCliente for each key. Once every client has loaded,
 * downloadProfileImages builds the real profiles on a background thread and swaps them in.
 * onSwitch later changes the current client, which is kept in App and on the user record. A
 * notification passed in the launch intent is marked viewed in onCreate, and onResume opens its
 * report.
 */
package br.com.renvotor.gav.activities;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import br.com.renvotor.gav.App;
import br.com.renvotor.gav.R;
import br.com.renvotor.gav.dialogs.ConfirmDialog;
import br.com.renvotor.gav.entities.Cliente;
import br.com.renvotor.gav.entities.Notificacao;
import br.com.renvotor.gav.entities.Relatorio;
import br.com.renvotor.gav.entities.Usuario;
import br.com.renvotor.gav.fragments.MeuPainelFragment;
import br.com.renvotor.gav.fragments.RelatorioFragment;
import br.com.renvotor.gav.fragments.RelatoriosListFragment;
import br.com.renvotor.gav.fragments.SobreFragment;
import br.com.renvotor.gav.fragments.TrocarSenhaFragment;
import br.com.renvotor.gav.interfaces.RelatorioListener;
import br.com.renvotor.gav.services.GavFirebaseInstanceIDService;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.heinrichreimersoftware.materialdrawer.DrawerView;
import com.heinrichreimersoftware.materialdrawer.structure.DrawerItem;
import com.heinrichreimersoftware.materialdrawer.structure.DrawerProfile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Fragments call back through RelatorioListener to open a report, and the drawer calls onSwitch
 * when another profile is chosen.
 */
public class MainDrawerActivity extends AppCompatActivity
        implements RelatorioListener, DrawerProfile.OnProfileSwitchListener {
    /**
     * Id of the placeholder profile that holds only the user's name; it differs from the client
     * profile ids, which count up from 1.
     */
    public static final int ID_DEFAULT_PROFILE = 1000;

    // FIREBASE FIELDS
    private DatabaseReference mDatabase;
    /**
     * Set together in loadClientProfiles; onDestroy removes the listener only if it was added.
     */
    private DatabaseReference mClientesReference;
    private ValueEventListener mClientesEventListener;
    // =================

    //UI FIELDS
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    private DrawerView mDrawer;
    /**
     * Profile of the current client (mCliente), set in downloadProfileImages or onSwitch and
     * selected again after the profiles are rebuilt.
     */
    private DrawerProfile mDrawerProfile;
    /**
     * Placeholder added by onUserLoaded; each listener run in loadClientProfiles adds it back
     * until onPostExecute replaces it and sets this field to null.
     */
    private DrawerProfile mDrawerProfileToRemove;
    // ==============

    // COUNTER FIELDS
    private long mClienteCount;
    /**
     * mClienteCount is the number of client keys expected in the current listener run, lowered by
     * one for each client node that reads as null; mProfileCount is the last id given to a client
     * profile.
     */
    private long mProfileCount;
    // =============

    // DATA FIELDS
    private Usuario mUsuario;
    private Cliente mCliente;
    /**
     * Clients in load order; profile ids are given in this order starting at 1, and onSwitch maps
     * id n back to index n - 1.
     */
    private ArrayList<Cliente> mClientes;
    /**
     * Last screen chosen other than logoff, reopened by onSwitch; it can still be null, which
     * onNavigationItemSelected treats as home.
     */
    private Integer mIdMenuSelected;
    /**
     * Notification from the launch intent, kept until onResume finds and opens its report.
     */
    private Notificacao mNotificacao;
    // ================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);

        // Null on the first launch after sign-in; the first client read in loadCliente fills it
        // then.
        mCliente = App.getInstance().getCliente();
        mClienteCount = 0;
        mProfileCount = 0;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawer = findViewById(R.id.drawer);
        // Links the toolbar's drawer icon to the layout; its icon state is synced in onPostCreate
        // and again after the profiles load.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mToggle);

        if (mDrawer != null) {
            // Each menu item's id is one of the R.id nav constants that onNavigationItemSelected
            // dispatches on.
            mDrawer.addItem(new DrawerItem()
                            .setId(R.id.nav_home)
                            .setTextPrimary(getString(R.string.meu_painel))
                            .setImage(ContextCompat.getDrawable(this, R.drawable.ic_dashboard_black_24px))
            );

            mDrawer.addItem(new DrawerItem()
                            .setId(R.id.nav_relatorios)
                            .setTextPrimary(getString(R.string.relatorio_list_title))
                            .setImage(ContextCompat.getDrawable(this, R.drawable.ic_view_list_black_24px))
            );

            mDrawer.addDivider();

            mDrawer.addItem(new DrawerItem()
                            .setId(R.id.nav_trocar_senha)
                            .setTextPrimary(getString(R.string.trocar_senha))
                            .setImage(ContextCompat.getDrawable(this, R.drawable.ic_key_24px))
            );

            mDrawer.addItem(new DrawerItem()
                            .setId(R.id.nav_sobre)
                            .setTextPrimary(getString(R.string.sobre))
                            .setImage(ContextCompat.getDrawable(this, R.drawable.ic_help_black_24px))
            );

            mDrawer.addItem(new DrawerItem()
                            .setId(R.id.nav_logoff)
                            .setTextPrimary(getString(R.string.logoff))
                            .setImage(ContextCompat.getDrawable(this, R.drawable.ic_exit_to_app_black_24px))
            );

            // Itens vazios, sem acao de clique
            mDrawer.addItem(new DrawerItem()
                            .removeOnItemClickListener()
            );

            mDrawer.addItem(new DrawerItem()
                            .removeOnItemClickListener()
            );

            mDrawer.addItem(new DrawerItem()
                            .removeOnItemClickListener()
            );

            mDrawer.addItem(new DrawerItem()
                            .removeOnItemClickListener()
            );

            mDrawer.setOnItemClickListener(new DrawerItem.OnItemClickListener() {
                @Override
                public void onClick(DrawerItem item, long id, int position) {
                    // Only positions up to 4 are marked as selected; every click is still passed
                    // on with the item's id.
                    if (position <= 4)
                        mDrawer.selectItem(position);
                    onNavigationItemSelected((int) id);
                }
            });
        }

        mDatabase = App.getInstance().getDatabase();

        // The reference is shared through App, so it is built once per process. Persistence must
        // be enabled before the database instance is used in any other way, and keepSynced on the
        // root keeps the local cache synced.
        if (mDatabase == null) {
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
            mDatabase = FirebaseDatabase.getInstance().getReference();
            mDatabase.keepSynced(true);
            App.getInstance().setDatabase(mDatabase);
        }

        mUsuario = App.getInstance().getUsuario();
        // SE NAO ENCONTROU USUARIO, CRIA UM NOVO COM SO COM O ID
        // O ID E USADO PARA GERENCIAR OS CLIENTES DESTE USUARIO
        if (mUsuario == null) {
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            if (firebaseUser != null) {
                mUsuario = new Usuario();
                mUsuario.setId(firebaseUser.getUid());
            } else { // SE USUARIO FOR NULO E NAO HOUVER USUARIO AUTENTICADO,
                // REDIRECIONA PARA O LAUNCHER
                startActivity(new Intent(MainDrawerActivity.this, LauncherActivity.class));
                // onCreate keeps running after finish(): with mUsuario null the user read is
                // skipped, and onHomeClick returns because the activity is finishing.
                finish();
            }
        }

        if (mUsuario != null) {
            // Reads the user node once. If it is empty, the callback does nothing, so no profile
            // is shown and no clients are loaded.
            mDatabase.child(mUsuario.getNodeId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot data) {
                    Usuario usuarioTemp = data.getValue(Usuario.class);
                    if (usuarioTemp != null) {
                        mUsuario = usuarioTemp;
                        App.getInstance().setUsuario(mUsuario);
                        // Without a client, home opens later in loadCliente, which then asks.
                        if (mCliente != null)
                            checkPrimeiraTrocaSenha();
                        onUserLoaded();
                        // Runs after onUserLoaded so that the placeholder exists when the client
                        // listener adds it back.
                        loadClientProfiles();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        // Pega se o Intent possui a notificacao
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The notification is stored under its class's simple name, the same key style used
            // for the report in onRelatorioClick.
            Notificacao notificacao = (Notificacao) extras.getSerializable(Notificacao.class.getSimpleName());
            if (notificacao != null && mDatabase != null) {
                // Records when the notification was viewed and saves it, then removes the matching
                // status bar notification by the id taken from the object.
                notificacao.setDtVisualizacao(Calendar.getInstance());
                notificacao.save(mDatabase);
                NotificationManager notificationManager = (NotificationManager)
                        getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancel(notificacao.getIdNotificacao().intValue());
                // Kept for onResume, which runs after onCreate and opens the linked report.
                mNotificacao = notificacao;
                Log.d("TESTE_NOTIFICACAO", "onCreate idNotificacao = " + notificacao.getIdNotificacao() +
                        " titulo = " + notificacao.getTitulo() + " idRelatorio = " + notificacao.getIdRelatorio() +
                        " criticidade = " + notificacao.getCriticidade());
            }
        }

        // Only on first creation; after recreation the fragment manager restores the shown
        // fragment. Without a client, onHomeClick returns and loadCliente opens home later.
        if (savedInstanceState == null)
            onHomeClick();
    }

    @Override
    protected void onDestroy() {
        // The value listener stays registered until removed, and it uses this activity's drawer,
        // so it is detached here.
        if (mClientesEventListener != null)
            mClientesReference.removeEventListener(mClientesEventListener);
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer icon with the restored open or closed state.
        mToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Puts a profile with only the user's name in the header so something shows while the clients
     * load. It also sends the current instance ID token through the service's helper each time the
     * user is loaded.
     */
    private void onUserLoaded() {
        if (mUsuario == null || mDatabase == null)
            return;

        GavFirebaseInstanceIDService.sendRegistrationToServer(FirebaseInstanceId.getInstance().getToken());
        mDrawerProfileToRemove = new DrawerProfile();
        mDrawerProfileToRemove.setId(ID_DEFAULT_PROFILE);
        mDrawerProfileToRemove.setName(mUsuario.getNome());
        mDrawerProfileToRemove.setDescription("");
        mDrawer.addProfile(mDrawerProfileToRemove);
        mDrawer.selectProfile(mDrawerProfileToRemove);
    }

    private void loadClientProfiles() { // carrega os clientes do usuario e assina o topico de cada um
        if (mUsuario == null || mUsuario.getId() == null || mDatabase == null)
            return;

        // Persistent listener, removed in onDestroy, so it fires again on every change to the
        // user's client list. Each run resets the counters, restores the placeholder while it
        // stands and starts a new client list, so profile ids restart at 1.
        mClientesReference = mDatabase.child("usuario_cliente").child(mUsuario.getId());
        // addValueEventListener returns the listener it was given, which is kept so onDestroy can
        // remove it.
        mClientesEventListener = mClientesReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot data) {
                // Lets loadCliente tell when all reads for this run are done.
                mClienteCount = data.getChildrenCount();
                mProfileCount = 0;
                // When the placeholder has already been replaced, the header stays empty here
                // until downloadProfileImages rebuilds it.
                mDrawer.clearProfiles();
                if (mDrawerProfileToRemove != null)
                    mDrawer.addProfile(mDrawerProfileToRemove);
                mClientes = new ArrayList<>();

                for (DataSnapshot item : data.getChildren()) {
                    String idCliente = item.getKey();

                    if (idCliente != null) {
                        loadCliente(idCliente);
                        // Subscribes to a messaging topic named by the client id so pushes for
                        // that client reach this device.
                        FirebaseMessaging.getInstance().subscribeToTopic(idCliente);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Reads clientes/<id> once and adds the client to mClientes; the callback that finishes the
     * set starts the profile build.
     */
    private void loadCliente(String idCliente) {
        if (idCliente != null && mDatabase != null)
            mDatabase.child("clientes").child(idCliente).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot data) {
                    Cliente cliente = data.getValue(Cliente.class);
                    if (cliente != null) {
                        // The first client to load becomes current only when none was known. Which
                        // one wins depends on the order in which the reads return.
                        if (mCliente == null) {
                            mCliente = cliente;
                            App.getInstance().setCliente(mCliente);
                            if (mUsuario != null && // Se nao houver cliente selecionado ou outro
                                    mDatabase != null && // cliente for diferente do selecionado,
                                    (mUsuario.getIdCliente() == null || // define o cliente selecionado
                                            !mUsuario.getIdCliente().equals(mCliente.getId()))) { // para o atual
                                // Stores the chosen client on the user record only when it
                                // differs, which avoids a needless write.
                                mUsuario.setIdCliente(mCliente.getId());
                                mUsuario.save(mDatabase);
                            }
                            // Home opens now because onHomeClick returned early while mCliente was
                            // null. The password screen goes on the back stack above it, so back
                            // returns to home.
                            onHomeClick();
                            checkPrimeiraTrocaSenha();
                        }
                        mClientes.add(cliente);
                    } else {
                        // The null node still counts as answered, so the remaining loads can reach
                        // the lowered count.
                        mClienteCount--;
                    }
                    // The profiles are built once the loaded count reaches the key count. For
                    // example, with 3 keys this happens on the third load. A client node that
                    // reads as null is not added and lowers the key count.
                    if (!mClientes.isEmpty() && mClientes.size() >= mClienteCount)
                        downloadProfileImages();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
    }

    /**
     * Builds one profile per loaded client on a background thread, because Glide's get() blocks
     * until the image is ready, then replaces the header profiles on the main thread.
     */
    private void downloadProfileImages() {
        if (mClientes == null || mDrawer == null)
            return;

        new AsyncTask<Void, Void, ArrayList<DrawerProfile>>() {
            @Override
            protected ArrayList<DrawerProfile> doInBackground(Void... voids) {
                ArrayList<DrawerProfile> drawerProfiles = new ArrayList<>();

                for (Cliente cliente : mClientes) {
                    if (cliente == null)
                        continue;
                    DrawerProfile profile = new DrawerProfile();
                    // Ids run 1, 2, 3 in list order. For example, the third client gets id 3, and
                    // onSwitch maps it back to index 2.
                    profile.setId(++mProfileCount);
                    profile.setName(mUsuario.getNome());
                    profile.setDescription(cliente.getNome());
                    profile.setBackground(ContextCompat.getDrawable(MainDrawerActivity.this, R.color.colorPrimary));

                    // Loads the client image at 100 by 100 pixels. On failure the error is ignored
                    // and the profile keeps no avatar.
                    if (cliente.getImagem() != null)
                        try {
                            Bitmap bitmap = Glide.with(MainDrawerActivity.this)
                                    .load(cliente.getImagem())
                                    .asBitmap()
                                    .placeholder(R.mipmap.ic_launcher)
                                    .into(100, 100).get();

                            if (bitmap != null)
                                profile.setRoundedAvatar(MainDrawerActivity.this, bitmap);
                        } catch (InterruptedException | ExecutionException ignored) {
                        }

                    // The profile of the current client is remembered so it can be selected again.
                    if (mCliente != null && cliente.equals(mCliente))
                        mDrawerProfile = profile;
                    drawerProfiles.add(profile);
                    // Posts a selection by id while the loop is still running, before
                    // onPostExecute adds the new profiles. onPostExecute selects mDrawerProfile
                    // again once they are in.
                    if (mDrawerProfile != null) {
                        final long profileId = mDrawerProfile.getId();
                        // The drawer is a view, so it is changed on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDrawer.selectProfileById(profileId);
                            }
                        });
                    }
                }

                return drawerProfiles;
            }

            @Override
            protected void onPostExecute(ArrayList<DrawerProfile> drawerProfiles) {
                super.onPostExecute(drawerProfiles);
                if (!isCancelled()) {
                    // Replaces every profile, the placeholder included, and clears
                    // mDrawerProfileToRemove so later listener runs do not add it back. With an
                    // empty result the old profiles stay.
                    if (drawerProfiles != null && !drawerProfiles.isEmpty()) {
                        mDrawer.clearProfiles();
                        mDrawerProfileToRemove = null;
                        for (DrawerProfile drawerProfile : drawerProfiles) {
                            if (drawerProfile != null) {
                                mDrawer.addProfile(drawerProfile);
                            }
                        }
                    }
                    mToggle.syncState();
                    if (mDrawerProfile != null)
                        mDrawer.selectProfile(mDrawerProfile);
                    // onSwitch is registered one second after the selections above. On the first
                    // build it is not yet registered when those selections are made. After that it
                    // stays set for later rebuilds.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mDrawer != null)
                                mDrawer.setOnProfileSwitchListener(MainDrawerActivity.this);
                        }
                    }, 1000);
                }
            }
        }.execute();
    }

    private void checkPrimeiraTrocaSenha() {
        // A missing flag counts as needing the first password change, the same as true.
        if (mUsuario != null && (mUsuario.isPrimeiraTrocaSenha() == null || mUsuario.isPrimeiraTrocaSenha()))
            onTrocarSenhaClick(true);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only leaves the screen when the drawer is shut.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            mDrawerLayout.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume while a notification with a report id is pending.
        if (mNotificacao != null && mNotificacao.getIdRelatorio() != null &&
                mNotificacao.getIdRelatorio().trim().length() > 0) {
            Log.d("TESTE_NOTIFICACAO", "onResume idNotificacao = " + mNotificacao.getIdNotificacao() +
                    " titulo = " + mNotificacao.getTitulo() + " idRelatorio = " + mNotificacao.getIdRelatorio() +
                    " criticidade = " + mNotificacao.getCriticidade());
            mDatabase.child("relatorios").child(mNotificacao.getIdRelatorio()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Relatorio relatorio = dataSnapshot.getValue(Relatorio.class);
                    if (relatorio != null) {
                        Log.d("TESTE_NOTIFICACAO", "onDataChange idRelatorio = " + relatorio.getId());
                        onRelatorioClick(relatorio);
                        // Cleared only when the report exists, so a missing report is looked up
                        // again on the next resume.
                        mNotificacao = null;
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Returns false only while the activity is finishing or destroyed. Otherwise it opens the
     * chosen screen, closes the drawer and returns true.
     */
    public boolean onNavigationItemSelected(Integer id) {
        if (isFinishing() || isDestroyed())
            return false;

        // onSwitch passes mIdMenuSelected, which may still be null; null falls back to home.
        if (id == null)
            id = R.id.nav_home;
        // Logoff only asks, so the screen shown stays the one to reopen.
        if (id != R.id.nav_logoff)
            mIdMenuSelected = id;

        if (id == R.id.nav_home) {
            onHomeClick();
        } else if (id == R.id.nav_relatorios) {
            onRelatorioListClick();
        } else if (id == R.id.nav_trocar_senha) {
            onTrocarSenhaClick(false);
        } else if (id == R.id.nav_sobre) {
            onSobreClick();
        } else if (id == R.id.nav_logoff) {
            // On confirm, clears the client in App, signs out and starts the launcher. NEW_TASK
            // with CLEAR_TASK empties the task so back cannot return here.
            ConfirmDialog.show(this, getString(R.string.sair_title), getString(R.string.sair_msg),
                    null, new ConfirmDialog.ConfirmDialogResultListener() {
                        @Override
                        public void onResult(Boolean confirmado, Map<String, Object> extras) {
                            if (confirmado) {
                                App.getInstance().setCliente(null);
                                FirebaseAuth.getInstance().signOut();

                                Intent intent = new Intent(MainDrawerActivity.this, LauncherActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
        }

        // Closes the drawer after every choice, also while the logoff dialog is still open.
        mDrawerLayout.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Does nothing until a client is known. Home replaces the content without a back stack entry,
     * while the other screens are added to the back stack so back returns to the screen before
     * them.
     */
    public void onHomeClick() {
        if (isDestroyed() || isFinishing() || mCliente == null || getSupportFragmentManager() == null)
            return;

        mIdMenuSelected = R.id.nav_home;
        String tag = MeuPainelFragment.class.getName();
        Fragment fragment = Fragment.instantiate(this, tag);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_content, fragment, tag).commit();
        // Highlights the home item, which also covers calls that do not come from a drawer click.
        mDrawer.selectItemById(mIdMenuSelected.intValue());
    }

    public void onRelatorioListClick() {
        String tag = RelatoriosListFragment.class.getName();
        Fragment fragment = Fragment.instantiate(this, tag);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_content, fragment, tag).addToBackStack(null).commit();
    }

    public void onSobreClick() {
        String tag = SobreFragment.class.getName();
        Fragment fragment = Fragment.instantiate(this, tag);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_content, fragment, tag).addToBackStack(null).commit();
    }

    public void onTrocarSenhaClick(boolean primeiraTroca) {
        Bundle bundle = new Bundle();
        // True only when opened from checkPrimeiraTrocaSenha; false when chosen from the menu.
        bundle.putBoolean("PRIMEIRA_TROCA", primeiraTroca);
        String tag = TrocarSenhaFragment.class.getName();
        // The fragment reads the flag from its arguments under the PRIMEIRA_TROCA key.
        Fragment fragment = Fragment.instantiate(this, tag, bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_content, fragment, tag).addToBackStack(null).commit();
    }

    @Override
    public void onRelatorioClick(Relatorio rel) {
        Bundle args = new Bundle();
        // The report goes to the fragment as a Serializable argument keyed by the class's simple
        // name.
        args.putSerializable(Relatorio.class.getSimpleName(), rel);

        String tag = RelatorioFragment.class.getName();
        Fragment fragment = Fragment.instantiate(this, tag, args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_content, fragment, tag).addToBackStack(null).commit();
    }

    @Override
    public void onSwitch(DrawerProfile oldProfile, long oldId, DrawerProfile newProfile, long newId) {
        // Profile id n maps to client index n - 1. For example, newId 2 gives index 1, the second
        // client. The placeholder's id 1000 gives 999, which is skipped unless that many clients
        // are loaded.
        int selectedProfileIndex = (int) newId - 1;
        if (selectedProfileIndex < mClientes.size()) {
            Cliente cliente = mClientes.get(selectedProfileIndex);
            // Choosing the same profile again changes nothing.
            if (cliente != null && newId != oldId) {
                App.getInstance().setCliente(cliente);
                mCliente = cliente;
                mDrawerProfile = newProfile;
                if (mUsuario != null && mDatabase != null && // Se nao houver cliente selecionado ou outro
                        (mUsuario.getIdCliente() == null || // cliente for diferente do selecionado,
                                !mUsuario.getIdCliente().equals(cliente.getId()))) { // define o cliente selecionado
                    mUsuario.setIdCliente(mCliente.getId());
                    mUsuario.save(mDatabase);
                    App.getInstance().setUsuario(mUsuario);
                }
                // Reopens the last chosen screen so it shows the new client's data.
                onNavigationItemSelected(mIdMenuSelected);
            }
        }
    }
}
