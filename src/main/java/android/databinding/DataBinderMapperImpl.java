/*
 * Maps layout resource ids and root-view tags to binding classes for seven layouts, and maps
 * binding-variable ids to their names. getLayoutId turns a "layout/<name>_0" tag into a layout id,
 * and getDataBinder checks a root view's tag against the string expected for a layout id before
 * building the matching binding. convertBrIdToString indexes a name table whose order matches the
 * integer constants in BR. An unknown layout gives null from getDataBinder and 0 from getLayoutId,
 * while a known layout with a wrong or missing tag throws.
 */
package android.databinding;

import android.view.View;

import br.com.renvotor.gav.R;
import br.com.renvotor.gav.databinding.FragmentMeuPainelBinding;
import br.com.renvotor.gav.databinding.FragmentMeuPainelRowBinding;
import br.com.renvotor.gav.databinding.FragmentRelatorioBinding;
import br.com.renvotor.gav.databinding.FragmentRelatorioListBinding;
import br.com.renvotor.gav.databinding.FragmentRelatorioListRowBinding;
import br.com.renvotor.gav.databinding.FragmentTrocarSenhaBinding;
import br.com.renvotor.gav.databinding.NavHeaderMainBinding;

/**
 * Has no state; every answer comes from the switch statements and the static name table.
 */
class DataBinderMapperImpl extends DataBinderMapper {
  public DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Each case first requires a non-null tag and then the exact "layout/<name>_0" string for that
    // layout. A null tag throws RuntimeException, and any other tag throws
    // IllegalArgumentException that includes the received value, so the view has to be the root
    // inflated from the layout whose id was passed.
    switch(layoutId) {
      case R.layout.fragment_meu_painel_row:
        if (view.getTag() == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_meu_painel_row_0".equals(view.getTag())) {
          return new FragmentMeuPainelRowBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_meu_painel_row is invalid. Received: " + view.getTag());
      case R.layout.fragment_relatorio:
        if (view.getTag() == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_relatorio_0".equals(view.getTag())) {
          return new FragmentRelatorioBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_relatorio is invalid. Received: " + view.getTag());
      case R.layout.fragment_relatorio_list:
        if (view.getTag() == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_relatorio_list_0".equals(view.getTag())) {
          return new FragmentRelatorioListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_relatorio_list is invalid. Received: " + view.getTag());
      case R.layout.nav_header_main:
        if (view.getTag() == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/nav_header_main_0".equals(view.getTag())) {
          return new NavHeaderMainBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for nav_header_main is invalid. Received: " + view.getTag());
      case R.layout.fragment_meu_painel:
        if (view.getTag() == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_meu_painel_0".equals(view.getTag())) {
          return new FragmentMeuPainelBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_meu_painel is invalid. Received: " + view.getTag());
      case R.layout.fragment_trocar_senha:
        if (view.getTag() == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_trocar_senha_0".equals(view.getTag())) {
          return new FragmentTrocarSenhaBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_trocar_senha is invalid. Received: " + view.getTag());
      case R.layout.fragment_relatorio_list_row:
        if (view.getTag() == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_relatorio_list_row_0".equals(view.getTag())) {
          return new FragmentRelatorioListRowBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_relatorio_list_row is invalid. Received: " + view.getTag());
    }
    // A layout id outside the seven cases returns null instead of throwing, which tells the caller
    // this mapper has no binding for it.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // The overload for several root views returns null for every layout id, so none of the seven
    // layouts is bound from a view array.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // The null check must come before the switch, because switching on a null String throws
    // NullPointerException.
    if (tag == null) {
      return 0;
    }
    switch(tag) {
      case "layout/fragment_meu_painel_row_0":
        return R.layout.fragment_meu_painel_row;
      case "layout/fragment_relatorio_0":
        return R.layout.fragment_relatorio;
      case "layout/fragment_relatorio_list_0":
        return R.layout.fragment_relatorio_list;
      case "layout/nav_header_main_0":
        return R.layout.nav_header_main;
      case "layout/fragment_meu_painel_0":
        return R.layout.fragment_meu_painel;
      case "layout/fragment_trocar_senha_0":
        return R.layout.fragment_trocar_senha;
      case "layout/fragment_relatorio_list_row_0":
        return R.layout.fragment_relatorio_list_row;
    }
    // An unrecognised tag yields 0, the same result as a null tag.
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only ids 0 to 5 are valid. For example, 4 returns "relatorio", while 6 or -1 returns null.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  /**
   * Each name's position in the array equals its BR constant, so adding or reordering a variable
   * means changing both in step.
   */
  private static class InnerBrLookup {
    static String[] sKeys = new String[] {
      "_all"
      ,"cliente"
      ,"error"
      ,"offline"
      ,"relatorio"
      ,"usuario"};
  }
}
