/*
 * Shows the stored shopping information. On view creation it logs a screen view, loads the first
 * InformacoesShopping record and fills the address, the phone widgets and two opening-hours lists.
 * When no record exists, or the record has no hours, the hours come from string-array resources
 * instead. The phone button, the phone list and the route button each log an analytics event and
 * then open the dialer or a maps view. The button handler dials whatever text the button shows at
 * that moment, so it relies on afterViews having set that text.
 */
package br.com.pritelin.ui.informacoes;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.informacoes.Horario;
import br.com.pritelin.bean.informacoes.InformacoesShopping;
import br.com.pritelin.bean.informacoes.Telefone;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.toolbox.DatabaseRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.StringUtils;

@EFragment(R.layout.fragment_informacoes)
public class InformacoesFragment extends Fragment {

	@ViewById
	ListView ListHrsAlimentacao, ListHrsLojas, listTelefones;

	@ViewById
	TextView btnTelefone, enderecoShopping, nomeShopping;

	private InformacoesAdapter adapterAlim, adapterLojas;

	private InformacoesShopping mInformacoesShopping;

	@AfterViews
	void afterViews() {
		// isAdded guards the getActivity() call, which returns null while the fragment is
		// detached.
		if (isAdded()) {
			AnalyticsTracker.getInstance().trackScreen(getActivity().getApplication(), getString(R.string.analytics_information));
		}

		List<InformacoesShopping> informacoesShopping = DatabaseRecord.eaggerListAll(InformacoesShopping.class);

		if (CollectionUtils.isNotEmpty(informacoesShopping)) {

			// Only the first stored record is used; any further records are ignored.
			mInformacoesShopping = informacoesShopping.get(0);

			// defaultIfBlank turns a null or blank address into an empty string, so Html.fromHtml
			// always receives text; the address may carry HTML markup.
			enderecoShopping.setText(Html.fromHtml(StringUtils.defaultIfBlank(mInformacoesShopping.getEndereco(), StringUtils.EMPTY)));

			List<Telefone> telefones = mInformacoesShopping.getTelefones();

			// With two or more numbers, the single button is hidden and each number becomes a list
			// row. With exactly one number, the button shows it. With none, the button keeps its
			// layout text and the list stays empty.
			if (telefones.size() > 1) {
				btnTelefone.setVisibility(View.GONE);
				ListAdapter adapter = new TelefoneAdapter(getActivity(), R.layout.telefone_list_item, telefones);
				listTelefones.setAdapter(adapter);
			} else if (telefones.size() == 1) {
				btnTelefone.setText(telefones.get(0).getNumero());
			}

			// emptyIfNull makes a record with null hours fall through to the resource fallback,
			// the same as an empty list.
			List<Horario> horarios = ListUtils.emptyIfNull(mInformacoesShopping.getHorarios());

			if (horarios.isEmpty()) {
				horarios = obterDadosAntigos();
			}

			// Both adapters get the same Horario list and differ only by the boolean passed at
			// construction.
			adapterAlim = new InformacoesAdapter(getActivity(), R.layout.informacoes_horarios_list_item, horarios, true);
			ListHrsAlimentacao.setAdapter(adapterAlim);

			adapterLojas = new InformacoesAdapter(getActivity(), R.layout.informacoes_horarios_list_item, horarios, false);
			ListHrsLojas.setAdapter(adapterLojas);

		} else {

			List<Horario> horarios = obterDadosAntigos();

			adapterAlim = new InformacoesAdapter(getActivity(), R.layout.informacoes_horarios_list_item, horarios, true);
			ListHrsAlimentacao.setAdapter(adapterAlim);
			adapterLojas = new InformacoesAdapter(getActivity(), R.layout.informacoes_horarios_list_item, horarios, false);
			ListHrsLojas.setAdapter(adapterLojas);

		}
	}

	/**
	 * Builds hour rows from two parallel string arrays, pairing index i of each with the i-th
	 * fixed day label. hrsLojas must have at least as many entries as hrsAlimentacao, and
	 * hrsAlimentacao may have at most three, because labels holds exactly three. For example, the
	 * entries at index 1 become the Horario for Domingo.
	 */
	private List<Horario> obterDadosAntigos() {
		List<Horario> horarios = new ArrayList<Horario>();

		List<String> listAlim = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.hrsAlimentacao)));
		List<String> listLojas = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.hrsLojas)));
		List<String> labels = new ArrayList<String>(3);
		labels.add(0, "Segunda a Sábado");
		labels.add(1, "Domingo");
		labels.add(2, "Feriados");

		for (int i = 0; i < listAlim.size(); i++) {
			Horario horario = new Horario();
			horario.setAlimentacaoLazer(listAlim.get(i));
			horario.setLojas(listLojas.get(i));
			horario.setDias(labels.get(i));
			horarios.add(horario);
		}
		return horarios;
	}

	@Click(R.id.btnTelefone)
	void ligar() {
		AnalyticsTracker.getInstance().trackEvent(getActivity().getApplication(), R.string.analytics_information, R.string.analytics_action_click_phone, R.string.sigla_shopping, AnalyticsTracker.DEFAULT_EVENT_VALUE);

		String telefones = btnTelefone.getText().toString();

		// Strips everything except digits, '+' and '|', then prefixes +55. For example, "(11)
		// 3456-7890" becomes tel:+551134567890. ACTION_DIAL only opens the dialer with the number
		// filled in; it does not place the call.
		String uri = "tel:+55" + telefones.replaceAll("[^0-9|\\+]", "");
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse(uri));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Receives the Telefone behind the tapped row, so it dials the stored number rather than any
	 * displayed text.
	 */
	@ItemClick(R.id.listTelefones)
	void ligar(Telefone telefone) {
		AnalyticsTracker.getInstance().trackEvent(getActivity().getApplication(), R.string.analytics_information, R.string.analytics_action_click_phone, R.string.sigla_shopping, AnalyticsTracker.DEFAULT_EVENT_VALUE);

		String uri = "tel:+55" + telefone.getNumero().replaceAll("[^0-9|\\+]", "");
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse(uri));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}

	@Click(R.id.tracarRota)
	void tracarRota() {
		AnalyticsTracker.getInstance().trackEvent(getActivity().getApplication(), R.string.analytics_information, R.string.analytics_action_trace_route, R.string.sigla_shopping, AnalyticsTracker.DEFAULT_EVENT_VALUE);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String latitude = getString(R.string.latitude);
		String longitude = getString(R.string.longitude);
		String nome = getString(R.string.nome_shopping);
		// The destination parameter is the latitude,longitude pair followed by the name in
		// parentheses, all read from string resources.
		String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%s,%s (%s)", latitude, longitude, nome);
		intent.setData(Uri.parse(uri));
		startActivity(intent);
	}
}
