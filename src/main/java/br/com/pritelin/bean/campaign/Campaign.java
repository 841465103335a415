package br.com.pritelin.bean.campaign;

import br.com.pritelin.toolbox.DatabaseRecord;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lombok.Getter;
import lombok.Setter;

/**
 * Seasonal campaign (the Christmas adventure) shown in the side menu and the home carousel while
 * its period lasts. Dates travel as "2020-12-01T00:00:00-0300".
 */
@Getter
@Setter
public class Campaign extends DatabaseRecord<Campaign> implements Serializable {

    private String menuName;
    private String image;
    private String urlVideo;
    private String beginDate;
    private String endDate;

    /**
     * The first stored campaign whose period includes now, or null.
     */
    public static Campaign getCurrentCampaign() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        Date agora = new Date();

        for (Campaign campaign : listAll(Campaign.class)) {
            if (campaign.beginDate == null || campaign.endDate == null) {
                continue;
            }
            try {
                if (!agora.before(format.parse(campaign.beginDate)) && !agora.after(format.parse(campaign.endDate))) {
                    return campaign;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
