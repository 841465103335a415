/*
 * Shows one store's floor map with the store's outline filled in, inside a zoomable ImageView, and
 * offers a button that opens origin/destination selection with this store as the destination.
 * onCreate sets the title and label from the store, hides that button when the store has no
 * points, and starts drawing on a background thread. The finished bitmap goes to the UI thread,
 * and any failure while drawing becomes a dialog that closes the activity on Ok.
 */
package br.com.pritelin.ui.mapa;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.Coordenada;
import br.com.pritelin.bean.Path;
import br.com.pritelin.mapa.Routable;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.ToolbarActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

@EActivity
public class VerMapaActivity extends ToolbarActivity {

    /**
     * Store to show: its floor picks the drawable "f" + floor, and its path list gives the outline
     * polygons.
     */
    @Extra
    Routable loja;

    @ViewById
    View tracarRota;

    @ViewById
    ImageView mapa;

    @ViewById
    TextView nomeLoja;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_ver_mapa;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null name is shown as an empty title, like the label below.
        AnalyticsTracker.getInstance().trackScreen(getApplication(), loja.getName() + " | Mapa");
        setTitle(StringUtils.defaultString(loja.getName(), "").toUpperCase());
        this.nomeLoja.setText((StringUtils.defaultString(this.loja.getName(), "") + " - " + StringUtils.defaultString(this.loja.getNomePiso(), "")).toUpperCase());
        // A store with a null or empty point list gets no route button.
        if (CollectionUtils.isEmpty(this.loja.getPontos())) {
            this.tracarRota.setVisibility(View.GONE);
        }
        desenharMapa();
    }

    @Click(R.id.tracar_rota)
    void tracarRota() {
        AnalyticsTracker.getInstance().trackEvent(getApplication(), R.string.analytics_category_stores, R.string.analytics_action_trace_route, this.loja.getName(), AnalyticsTracker.DEFAULT_EVENT_VALUE);
        // The generated intent builder passes this store on as the destination extra.
        SelecaoOrigemDestinoActivity_.intent(this).lojaDestino(this.loja).start();
    }

    /**
     * Runs off the UI thread. The decoded image is copied into a new bitmap because a Canvas can
     * only draw on a mutable one. Any exception, such as a floor with no drawable or a null path
     * list, leads to the error dialog instead of a map.
     */
    @Background
    void desenharMapa() {
        try {
            final Bitmap bitmapMapa = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("f" + this.loja.getFloor(), "drawable", getPackageName()));
            final Bitmap bitmap = Bitmap.createBitmap(bitmapMapa.getWidth(), bitmapMapa.getHeight(), Bitmap.Config.RGB_565);
            final Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bitmapMapa, 0, 0, null);
            desenharDestaqueLoja(canvas);
            setDesenhoMapa(bitmap);
        } catch (final Exception e) {
            showDialogError(getString(R.string.erro_desenhar_mapa));
        }
    }

    @UiThread
    void setDesenhoMapa(final Bitmap bitmap) {
        this.mapa.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        // A new zoom handler is attached on each call, and onCreate makes one call per activity
        // instance.
        new PhotoViewAttacher(this.mapa);
    }

    @UiThread
    void showDialogError(final String msg) {
        // Tapping Ok closes the activity, since no map was drawn.
        new MaterialDialog.Builder(this).content(msg).positiveText("Ok").callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(final MaterialDialog dialog) {
                finish();
            }
        }).show();
    }

    /**
     * Fills each outline polygon, rounding coordinates to whole pixels. Null lists are not skipped
     * here; the resulting exception is caught in desenharMapa.
     */
    private void desenharDestaqueLoja(final Canvas canvas) {
        for (final Path path : (this.loja.getPath())) {
            final List<Point> points = new ArrayList<>();
            for (final Coordenada coordenada : (path.getPontos())) {
                points.add(new Point(Math.round(coordenada.x), Math.round(coordenada.y)));
            }
            drawPoly(canvas, R.color.pritelin_destaque_mapa, points.toArray(new Point[points.size()]));
        }
    }

    /**
     * Fills a polygon of two or more points in the color given by a resource id, closing the path
     * back to points[0].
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

}
