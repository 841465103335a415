/*
 * Shows a route between two Routable places on floor map images. Once the views are bound, it asks
 * the Mapa bean for the route on a serial background thread, then paints it on the UI thread over
 * the matching floor drawable inside a zoomable ImageView. The route comes back as floors in map
 * order, each with its list of points. The keys are walked in reverse, so the last floor in the
 * map is drawn first and gets button 1. The rotaConcluida flag, shared by the result and error
 * paths, lets only one outcome be shown, and onStop/onRestart cancel and restart the lookup while
 * none has arrived.
 */
package br.com.pritelin.ui.mapa;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.Coordenada;
import br.com.pritelin.bean.Path;
import br.com.pritelin.mapa.Mapa;
import br.com.pritelin.mapa.Ponto;
import br.com.pritelin.mapa.Routable;
import br.com.pritelin.mapa.TracarRotaException;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.ToolbarActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

@EActivity
public class TracarRotaActivity extends ToolbarActivity {

    @Extra
    Routable origem;

    @Extra
    Routable destino;

    @ViewById
    ImageView mapa;

    @ViewById
    TextView nomeLoja;

    @ViewById
    LinearLayout containerBotoes;

    @ViewById
    TextView passoAPasso;

    @Bean
    Mapa mapaSource;

    /**
     * Created on the first floor that is drawn and then reused; later floors call update() so
     * zooming works on the new drawable.
     */
    private PhotoViewAttacher attacher;

    /**
     * Set by whichever of tracarRota or mostrarDialogErro runs first. Once it is true, later
     * results and errors are dropped and onRestart no longer starts a lookup.
     */
    private boolean rotaConcluida;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_tracar_rota;
    }

    @AfterViews
    void inicializarInterface() {
        logScreenView();
        // A null name or floor name becomes empty text, so a store with no floor name reads like
        // "NAME - ".
        this.nomeLoja.setText((StringUtils.defaultString(this.destino.getName(), "") + " - " + StringUtils.defaultString(this.destino.getNomePiso(), "")).toUpperCase());
        obterRota();
    }

    private void logScreenView() {
        // The analytics string is a format pattern filled in with the destination's name.
        final String screenTitle = String.format(getApplication().getString(R.string.analytics_ver_rota), this.destino.getName());
        AnalyticsTracker.getInstance().trackScreen(getApplication(), screenTitle);
    }

    /**
     * The id lets onStop cancel this task, and the serial token queues it behind other tasks on
     * the same token instead of running them at once.
     */
    @Background(id="obterRota", serial = "MAPA_THREAD_TOKEN")
    void obterRota() {
        try {
            tracarRota(mapaSource.obterRota(origem, destino));
        } catch (TracarRotaException e) {
            // A blank exception message falls back to the generic route error text.
            mostrarDialogErro(StringUtils.defaultIfBlank(e.getMessage(), getString(R.string.erro_tracar_rota)));
        }
    }

    @UiThread
    void tracarRota(LinkedHashMap<Long, List<Ponto>> caminho) {
        // A lookup cancelled at stop can still finish after onRestart started another one, so
        // only the first result is shown.
        if (this.rotaConcluida) {
            return;
        }
        this.rotaConcluida = true;
        // The buttons and the step-by-step label only appear when the route crosses more than one
        // floor.
        if (caminho.values().size() > 1) {
            this.passoAPasso.setVisibility(View.VISIBLE);
            criarBotoes(caminho);
        }
        // The map must hold at least one floor. Example: keys inserted as 5 then 3 reverse to [3,
        // 5], so floor 3 is drawn here with the start marker. It also counts as the last floor,
        // and gets the end circle, only when the map has a single entry.
        final Long primeiroAndar = reverse(new LinkedList<>(caminho.keySet())).get(0);
        desenharCaminho(primeiroAndar, caminho.get(primeiroAndar), true, caminho.values().size() == 1);
        this.findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @UiThread
    void mostrarDialogErro(final String mensagem) {
        if (this.rotaConcluida) {
            return;
        }
        this.rotaConcluida = true;
        // The dialog can't be cancelled, so OK is the only way out, and it closes the activity.
        new MaterialDialog.Builder(this).title(getString(R.string.erro)).content(mensagem).positiveText("OK").cancelable(false).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(final MaterialDialog dialog) {
                finish();
            }
        }).show();
    }

    @SuppressWarnings("unused")
    private void debugMostrarPontosVisitados(final Long andar, final List<Ponto> pontos) {
        final Bitmap bitmapMapa = obterBitmapMapa(andar);
        final Bitmap bitmap = Bitmap.createBitmap(bitmapMapa.getWidth(), bitmapMapa.getHeight(), Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmapMapa, 0, 0, null);
        for (final Ponto ponto : pontos) {
            if (ponto.isVisitado()) {
                canvas.drawPoint(ponto.getCoordenadas().x, ponto.getCoordenadas().y, new Paint());
            }
        }
        this.mapa.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        new PhotoViewAttacher(this.mapa);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passing true interrupts a lookup that is already running. While rotaConcluida is still
        // false, onRestart starts a new one.
        BackgroundExecutor.cancelAll("obterRota", true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!this.rotaConcluida) {
            obterRota();
        }
    }

    /**
     * Adds one equal-width button per floor, numbered from 1 in the same reversed key order as
     * tracarRota. Button 1 starts in the selected style to match the floor already shown. With
     * keys 5 then 3, button 1 is floor 3 (start marker) and button 2 is floor 5, which is last in
     * the reversed list and so gets the end circle.
     */
    private void criarBotoes(final LinkedHashMap<Long, List<Ponto>> caminho) {
        int index = 1;
        final List<Long> andares = reverse(new LinkedList<>(caminho.keySet()));
        for (final Long andar : andares) {
            final Button b = new Button(this);
            b.setText(String.valueOf(index));
            b.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            b.setBackgroundResource(index == 1 ? R.drawable.pritelin_button : R.drawable.pritelin_light_button);
            b.setTextColor(index == 1 ? Color.WHITE : getResources().getColor(R.color.pritelin_primary));
            b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Java only lets the listener capture effectively final values, and index keeps
            // changing, so the flag is copied here for each button.
            final boolean isPrimeiro = index == 1;
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mudarEstiloBotao((Button) v);
                    // A floor equal to the last entry of the reversed list gets the end circle.
                    // The comparison uses equals because these are Long objects.
                    desenharCaminho(andar, caminho.get(andar), isPrimeiro, andar.equals(andares.get(andares.size() - 1)));
                }
            });
            index++;
            containerBotoes.addView(b);
        }
    }

    private void desenharMapa(final Long andar) {
        desenharCaminho(andar, null, false, false);
    }

    /**
     * Puts the tapped button in the selected style and every other Button child in the light
     * style; children that are not buttons are left alone.
     */
    private void mudarEstiloBotao(final Button botao) {
        for (int i = 0; i < containerBotoes.getChildCount(); i++) {
            final View v = containerBotoes.getChildAt(i);
            if (v instanceof Button) {
                if (v == botao) {
                    v.setBackgroundResource(R.drawable.pritelin_button);
                    (((Button) v)).setTextColor(Color.WHITE);
                } else {
                    v.setBackgroundResource(R.drawable.pritelin_light_button);
                    (((Button) v)).setTextColor(getResources().getColor(R.color.pritelin_primary));
                }
            }
        }
    }

    /**
     * Paints one floor. A decoded resource bitmap is immutable, so it is copied into a new bitmap
     * of the same size that a Canvas can draw on. The dashed route goes on first. The first floor
     * adds the origin outline and the start icon on the list's last point, and the last floor adds
     * the end circle on the list's first point. When no floor image comes back, or caminho is
     * null, the ImageView keeps what it showed before.
     */
    private void desenharCaminho(final Long andar, final List<Ponto> caminho, final boolean isPrimeiro, final boolean isUltimo) {
        final Bitmap bitmapMapa = obterBitmapMapa(andar);
        if (bitmapMapa != null) {
            final Bitmap bitmap = Bitmap.createBitmap(bitmapMapa.getWidth(), bitmapMapa.getHeight(), Bitmap.Config.RGB_565);
            final Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bitmapMapa, 0, 0, null);
            if (caminho != null) {
                desenharPathNoCanvas(canvas, caminho);
                if (isPrimeiro) {
                    // The origin outline is only drawn when the origin has path data.
                    if (this.origem.getPath() != null) {
                        desenharDestaqueLoja(canvas);
                    }
                    desenharMarcaInicio(canvas, caminho.get(caminho.size() - 1).getCoordenadas());
                }
                if (isUltimo) {
                    desenharCirculo(canvas, caminho.get(0).getCoordenadas());
                }
                this.mapa.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                if (this.attacher == null) {
                    this.attacher = new PhotoViewAttacher(this.mapa);
                } else {
                    this.attacher.update();
                }
            }
        }
    }

    /**
     * Fills each of the origin's outline polygons in the highlight color, rounding coordinates to
     * whole pixels, so 12.5 becomes 13. Null lists count as empty.
     */
    private void desenharDestaqueLoja(final Canvas canvas) {
        for (final Path path : (CollectionUtils.emptyIfNull(this.origem.getPath()))) {
            final List<Point> points = new ArrayList<>();
            for (final Coordenada coordenada : (CollectionUtils.emptyIfNull(path.getPontos()))) {
                points.add(new Point(Math.round(coordenada.x), Math.round(coordenada.y)));
            }
            drawPoly(canvas, R.color.pritelin_destaque_mapa, points.toArray(new Point[points.size()]));
        }
    }

    private void desenharMarcaInicio(final Canvas canvas, final br.com.pritelin.mapa.Coordenada coordenada) {
        final Bitmap bitmapInicio = BitmapFactory.decodeResource(getResources(), R.drawable.ic_inicio);
        // Centers the icon on the point: a 24-pixel-wide icon starts 12 pixels to the left of it,
        // and the same offset applies vertically.
        canvas.drawBitmap(bitmapInicio, coordenada.x - bitmapInicio.getWidth() / 2, coordenada.y - bitmapInicio.getHeight() / 2, new Paint());
    }

    /**
     * Draws three filled circles on top of each other, because a default Paint fills. A
     * translucent dark disc of radius 8 sits under a red disc of radius 6, leaving a 2-pixel
     * shadow ring, and a white dot of radius 2.5 goes in the middle.
     */
    private void desenharCirculo(final Canvas canvas, final br.com.pritelin.mapa.Coordenada coordenada) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(3);
        paint.setColor(Color.parseColor("#55000000"));
        float raio = 8;
        canvas.drawCircle(coordenada.x, coordenada.y, raio, paint);
        paint.setColor(Color.parseColor("#C43B3D"));
        raio = 6;
        canvas.drawCircle(coordenada.x, coordenada.y, raio, paint);
        paint.setColor(Color.WHITE);
        raio = 2.5f;
        canvas.drawCircle(coordenada.x, coordenada.y, raio, paint);
    }

    /**
     * Needs a non-empty list. The path starts at the first point and draws a line to every point
     * in order, so the first segment has zero length. The stroke is dashed 6 pixels on and 3 off.
     */
    private void desenharPathNoCanvas(final Canvas canvas, final List<Ponto> caminho) {
        final android.graphics.Path path = new android.graphics.Path();
        path.moveTo(caminho.get(0).getCoordenadas().x, caminho.get(0).getCoordenadas().y);
        for (final Ponto ponto : caminho) {
            final br.com.pritelin.mapa.Coordenada coord = ponto.getCoordenadas();
            path.lineTo(coord.x, coord.y);
        }
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#C43B3D"));
        paint.setPathEffect(new DashPathEffect(new float[]{6, 3}, 0));
        paint.setStrokeWidth(3);
        canvas.drawPath(path, paint);
    }

    /**
     * Fills a closed polygon, and draws nothing when there are fewer than two points. color is a
     * resource id resolved through getColor. The path ends by going back to points[0], which
     * closes the last edge.
     */
    private void drawPoly(final Canvas canvas, final int color, final Point[] points) {
        if (points.length >= 2) {
            final Paint polyPaint = new Paint();
            polyPaint.setColor(getResources().getColor(color));
            polyPaint.setStyle(Paint.Style.FILL);
            final android.graphics.Path polyPath = new android.graphics.Path();
            polyPath.moveTo(points[0].x, points[0].y);
            final int len = points.length;
            for (int i = 0; i < len; i++) {
                polyPath.lineTo(points[i].x, points[i].y);
            }
            polyPath.lineTo(points[0].x, points[0].y);
            canvas.drawPath(polyPath, polyPaint);
        }
    }

    // Cada piso tem seu mapa num drawable chamado "f" + número do andar
    private Bitmap obterBitmapMapa(final Long andar) {
        // For floor 2 this looks up drawable "f2". getIdentifier returns 0 when no drawable of
        // that name exists.
        return BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("f" + andar, "drawable", getPackageName()));
    }

    /**
     * Reverses the given list in place and returns it. Callers pass a new LinkedList of the keys
     * so the map's own order stays unchanged.
     */
    private List<Long> reverse(final List<Long> list) {
        Collections.reverse(list);
        return list;
    }

}
