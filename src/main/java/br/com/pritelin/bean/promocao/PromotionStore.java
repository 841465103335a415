/*
 * Stored promotion whose begin and end dates are kept as offset date-time strings. isEnabled
 * checks whether the current moment lies within those dates. getDatePromotionFormatted turns them
 * into a display range. Both parse the strings with the same pattern. getAll applies the same
 * validity filter in SQL through the inherited find.
 */
package br.com.pritelin.bean.promocao;

import br.com.pritelin.toolbox.DatabaseRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class PromotionStore extends DatabaseRecord<PromotionStore> {

    private String storeName;
    private String promotion;
    private String discount;
    private String description;
    private String beginDate;
    private String endDate;
    private String urlImage;

    public PromotionStore() {
    }

    /**
     * Returns false whenever either date is null or does not match the pattern, since both
     * exceptions are caught and the flag keeps its initial value.
     */
    public boolean isEnabled(){

        boolean isEnabled = false;

        Date dataAtual = new Date();

        // Both dates look like "2020-01-31T10:00:00-03:00", the form getAll's SQLite DATETIME reads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault());
        Date beginDateFormatted;
        Date endDateFormatted;

        try {
            beginDateFormatted = format.parse(beginDate);
            endDateFormatted = format.parse(endDate);

            // after and before exclude the end points, so the equals checks make both bounds
            // inclusive, to the millisecond.
            isEnabled = (dataAtual.after(beginDateFormatted) && dataAtual.before(endDateFormatted))
                         || dataAtual.equals(beginDateFormatted) || dataAtual.equals(endDateFormatted);

        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }

        return isEnabled;
    }

    /**
     * Produces "dd/MM/yyyy - dd/MM/yyyy"; parsing honours each string's offset, and formatting
     * uses the device's default time zone.
     */
    public String getDatePromotionFormatted(){

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault());

        Date beginDateFormatted;
        Date endDateFormatted;

        try {
            beginDateFormatted = format.parse(beginDate);
            endDateFormatted = format.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure yields an empty string instead of a partial range.
            return "";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        return sdf.format(beginDateFormatted) + " - " + sdf.format(endDateFormatted);
    }

    public static List<PromotionStore> getAll(){

        // only promotions whose validity period includes the current time
        return find(PromotionStore.class,
                "DATETIME('NOW', 'LOCALTIME') >= DATETIME(BEGIN_DATE, 'LOCALTIME') AND DATETIME('NOW', 'LOCALTIME') <= DATETIME(END_DATE, 'LOCALTIME')");
    }

}
