/*
 * Campaign data that Gson fills through the exposed fields; it passes between Android components
 * as a Parcelable and is also Java-Serializable. A few methods derive values beyond plain access:
 * getLink rewrites PDF links, getUrlBanner turns the banner asset into a Uri, the hasInputType
 * methods scan the input types, and getEndDateDescription formats the end date. The participating
 * flag does not come from API data; initListCampaign sets it from locally stored UserCampaign
 * records. writeToParcel and the Parcel constructor share one field order that must stay in step,
 * and equals and hashCode cover only some of the fields.
 */
package com.ixvalio.antecipadosdk.Model.Entity;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixvalio.androidcommon.helpers.DateHelper;
import com.ixvalio.antecipadosdk.AntecipadoConfig;
import com.ixvalio.antecipadosdk.Enums.EnumInputTypes;
import com.ixvalio.antecipadosdk.Model.UserCampaign;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Classe responsavel por implementar os dados de uma campanha.
 *
 * @ingroup AntecipadoSDK
 */
public class Campaign implements Parcelable, Serializable {
    /**
     * A fixed serialVersionUID stops Java serialization from deriving one from the class shape;
     * change it only when old serialized forms become incompatible.
     */
    private static final long serialVersionUID = 1L;

    @Expose
    private int id;
    @Expose
    private String title;
    @Expose
    private String description;
    @Expose
    private String endDescription;
    @Expose
    private Date startDate;
    @Expose
    private Date endDate;
    @Expose
    private String link;
    @Expose
    private String authorizationNumber;
    @Expose
    private Partner partner;
    @Expose
    private List<AssetsCampaign> assets;
    @Expose
    private List<EnumInputTypes> inputTypes;
    @Expose
    private String question;
    @Expose
    private String questionPositiveAnswer;
    @Expose
    private String questionNegativeAnswer;
    @Expose
    private boolean prizeGivingCampaignShow;
    @Expose
    private String prizeGivingCampaignMessage;
    @Expose
    private String prizeGivingCampaign;
    @Expose
    private boolean onlyAgeOfMajority;
    @Expose
    private boolean ended;
    @Expose
    private boolean isPrizeGivingCampaign;
    @Expose
    private float distance;
    /**
     * When true, getLink wraps link in a Google Docs viewer URL instead of returning it directly.
     */
    @Expose
    private boolean linkPdf;

    private boolean participating = false;

    public Campaign() { }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Booleans arrive as ints, where
     * 1 means true, and partner is read with Partner's class loader.
     */
    protected Campaign(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        endDescription = in.readString();
        // Dates are carried as epoch milliseconds, each preceded by a presence flag so that a null
        // start or end date is kept as null.
        startDate = in.readInt() == 1 ? new Date(in.readLong()) : null;
        endDate = in.readInt() == 1 ? new Date(in.readLong()) : null;
        link = in.readString();
        authorizationNumber = in.readString();
        partner = in.readParcelable(Partner.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given null, so an absent list
        // stays absent rather than becoming empty.
        assets = in.createTypedArrayList(AssetsCampaign.CREATOR);
        inputTypes = in.createTypedArrayList(EnumInputTypes.CREATOR);
        question = in.readString();
        questionPositiveAnswer = in.readString();
        questionNegativeAnswer = in.readString();
        prizeGivingCampaignShow = in.readInt() == 1;
        prizeGivingCampaignMessage = in.readString();
        prizeGivingCampaign = in.readString();
        onlyAgeOfMajority = in.readInt() == 1;
        ended = in.readInt() == 1;
        isPrizeGivingCampaign = in.readInt() == 1;
        distance = in.readFloat();
        linkPdf = in.readInt() == 1;
        this.participating = in.readInt() == 1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Formats endDate as dd/MM/yyyy HH:mm after a fixed Portuguese prefix. Any exception thrown
     * while formatting is swallowed, and an empty string is returned instead.
     */
    public String getEndDateDescription() {
        try {
            return "Promoção válida até " + DateHelper.convertStringFromDate(this.getEndDate(), "dd/MM/yyyy HH:mm");
        } catch (Exception ignored) {
        }
        return "";
    }

    public String getEndDescription() {
        return endDescription;
    }

    public void setEndDescription(String endDescription) {
        this.endDescription = endDescription;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * Null, empty or the text "null" count as no link and give null; unlike getStringOrNull,
     * whitespace is not trimmed. Otherwise, when linkPdf is true the result is the viewer prefix
     * followed by link as-is, with no URL encoding; when it is false, link comes back unchanged.
     */
    public String getLink() {
        if (link == null || link.isEmpty() || link.equals("null")) {
            return null;
        }

        return linkPdf ? "https://docs.google.com/gview?embedded=true&url=" + link : link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAuthorizationNumber() {
        return authorizationNumber;
    }

    public void setAuthorizationNumber(String authorizationNumber) {
        this.authorizationNumber = authorizationNumber;
    }

    public Partner getPartner() {
        return partner;
    }

    public void setPartner(Partner partner) {
        this.partner = partner;
    }

    public List<AssetsCampaign> getAssets() {
        return assets;
    }

    /**
     * Scans assets in order for the first entry whose type description equals "Banner",
     * case-sensitively. If that entry has a filename, AntecipadoConfig builds the URL. A null
     * assets list or a null type description throws NullPointerException.
     */
    public Uri getUrlBanner(Context context) {
        for (AssetsCampaign assets : this.getAssets()) {
            if (assets.getTypeDescription().equals("Banner")) {
                if (assets.getFilename() != null) {
                    return Uri.parse(AntecipadoConfig.getUrlForCampaignAsset(context, assets.getFilename()));
                }

                // The search stops at the first Banner even without a filename, so null is
                // returned even if a later Banner has one.
                break;
            }
        }
        return null;
    }

    public void setAssets(List<AssetsCampaign> assets) {
        this.assets = assets;
    }

    public List<EnumInputTypes> getInputTypes() {
        return inputTypes;
    }

    public void setInputTypes(List<EnumInputTypes> inputTypes) {
        this.inputTypes = inputTypes;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionPositiveAnswer() {
        return questionPositiveAnswer;
    }

    public void setQuestionPositiveAnswer(String questionPositiveAnswer) {
        this.questionPositiveAnswer = questionPositiveAnswer;
    }

    public String getQuestionNegativeAnswer() {
        return questionNegativeAnswer;
    }

    public void setQuestionNegativeAnswer(String questionNegativeAnswer) {
        this.questionNegativeAnswer = questionNegativeAnswer;
    }

    /**
     * True only for a non-empty question; a whitespace-only question still counts.
     */
    public boolean hasQuestion() {
        return question != null && !question.isEmpty();
    }

    public boolean isPrizeGivingCampaignShow() {
        return prizeGivingCampaignShow;
    }

    public void setPrizeGivingCampaignShow(boolean prizeGivingCampaignShow) {
        this.prizeGivingCampaignShow = prizeGivingCampaignShow;
    }

    public String getPrizeGivingCampaignMessage() {
        return prizeGivingCampaignMessage;
    }

    public void setPrizeGivingCampaignMessage(String prizeGivingCampaignMessage) {
        this.prizeGivingCampaignMessage = prizeGivingCampaignMessage;
    }

    public String getPrizeGivingCampaign() {
        return prizeGivingCampaign;
    }

    public void setPrizeGivingCampaign(String prizeGivingCampaign) {
        this.prizeGivingCampaign = prizeGivingCampaign;
    }

    public boolean isOnlyAgeOfMajority() {
        return onlyAgeOfMajority;
    }

    public void setOnlyAgeOfMajority(boolean onlyAgeOfMajority) {
        this.onlyAgeOfMajority = onlyAgeOfMajority;
    }

    public boolean isEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public boolean isPrizeGivingCampaign() {
        return isPrizeGivingCampaign;
    }

    public void setIsPrizeGivingCampaign(boolean isPrizeGivingCampaign) {
        this.isPrizeGivingCampaign = isPrizeGivingCampaign;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * Takes a long and widens it to float, so fractional distances can arrive only through Gson or
     * a parcel, and values above 2^24 may lose precision.
     */
    public void setDistance(long distance) {
        this.distance = distance;
    }

    /**
     * Linear scan for RECEIPT. inputTypes must not be null, and an empty list gives false.
     */
    public boolean hasInputTypeReceipt() {
        for (EnumInputTypes types : this.getInputTypes()) {
            if (types == EnumInputTypes.RECEIPT) {
                return true;
            }
        }
        return false;
    }

    /**
     * Either NFCE or NFE counts as electronic input; inputTypes must not be null, as in
     * hasInputTypeReceipt.
     */
    public boolean hasInputTypeEletronic() {
        for (EnumInputTypes types : this.getInputTypes()) {
            if (types == EnumInputTypes.NFCE || types == EnumInputTypes.NFE) {
                return true;
            }
        }
        return false;
    }

    public boolean isParticipating() {
        return participating;
    }

    public void setParticipating(boolean participating) {
        this.participating = participating;
    }

    public static final Creator<Campaign> CREATOR = new Creator<Campaign>() {
        @Override
        public Campaign createFromParcel(Parcel in) {
            return new Campaign(in);
        }

        @Override
        public Campaign[] newArray(int size) {
            return new Campaign[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each date is written as a 1/0 presence flag, followed by its milliseconds only when present,
     * and booleans are written as ints. The Parcel constructor reads this exact sequence, so the
     * two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(endDescription);
        dest.writeInt(startDate != null ? 1 : 0);
        if (startDate != null) dest.writeLong(startDate.getTime());
        dest.writeInt(endDate != null ? 1 : 0);
        if (endDate != null) dest.writeLong(endDate.getTime());
        dest.writeString(link);
        dest.writeString(authorizationNumber);
        dest.writeParcelable(partner, flags);
        dest.writeTypedList(assets);
        dest.writeTypedList(inputTypes);
        dest.writeString(question);
        dest.writeString(questionPositiveAnswer);
        dest.writeString(questionNegativeAnswer);
        dest.writeInt(prizeGivingCampaignShow ? 1 : 0);
        dest.writeString(prizeGivingCampaignMessage);
        dest.writeString(prizeGivingCampaign);
        dest.writeInt(onlyAgeOfMajority ? 1 : 0);
        dest.writeInt(ended ? 1 : 0);
        dest.writeInt(isPrizeGivingCampaign ? 1 : 0);
        dest.writeFloat(distance);
        dest.writeInt(linkPdf ? 1: 0);
        dest.writeInt(participating ? 1 : 0);
    }

    @Override
    public boolean equals(Object campaign) {
        if (this == campaign) return true;
        if (campaign == null || getClass() != campaign.getClass()) return false;

        Campaign that = (Campaign) campaign;

        return id == that.id
                && prizeGivingCampaignShow == that.prizeGivingCampaignShow
                && onlyAgeOfMajority == that.onlyAgeOfMajority
                && ended == that.ended
                && isPrizeGivingCampaign == that.isPrizeGivingCampaign
                && (title != null ? title.equals(that.title) : that.title == null)
                && (description != null ? description.equals(that.description) : that.description == null)
                && (endDescription != null ? endDescription.equals(that.endDescription) : that.endDescription == null)
                && (startDate != null ? startDate.equals(that.startDate) : that.startDate == null)
                && (endDate != null ? endDate.equals(that.endDate) : that.endDate == null)
                && (link != null ? link.equals(that.link) : that.link == null)
                && (authorizationNumber != null ? authorizationNumber.equals(that.authorizationNumber) : that.authorizationNumber == null)
                && (partner != null ? partner.equals(that.partner) : that.partner == null)
                && (assets != null ? assets.equals(that.assets) : that.assets == null)
                && (inputTypes != null ? inputTypes.equals(that.inputTypes) : that.inputTypes == null)
                && (question != null ? question.equals(that.question) : that.question == null)
                && (questionPositiveAnswer != null ? questionPositiveAnswer.equals(that.questionPositiveAnswer) : that.questionPositiveAnswer == null)
                && (questionNegativeAnswer != null ? questionNegativeAnswer.equals(that.questionNegativeAnswer) : that.questionNegativeAnswer == null)
                && (prizeGivingCampaignMessage != null ? prizeGivingCampaignMessage.equals(that.prizeGivingCampaignMessage) : that.prizeGivingCampaignMessage == null)
                && (prizeGivingCampaign != null ? prizeGivingCampaign.equals(that.prizeGivingCampaign) : that.prizeGivingCampaign == null);
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (endDescription != null ? endDescription.hashCode() : 0);
        result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
        result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
        result = 31 * result + (link != null ? link.hashCode() : 0);
        result = 31 * result + (authorizationNumber != null ? authorizationNumber.hashCode() : 0);
        result = 31 * result + (partner != null ? partner.hashCode() : 0);
        result = 31 * result + (assets != null ? assets.hashCode() : 0);
        result = 31 * result + (inputTypes != null ? inputTypes.hashCode() : 0);
        result = 31 * result + (question != null ? question.hashCode() : 0);
        result = 31 * result + (questionPositiveAnswer != null ? questionPositiveAnswer.hashCode() : 0);
        result = 31 * result + (questionNegativeAnswer != null ? questionNegativeAnswer.hashCode() : 0);
        result = 31 * result + (prizeGivingCampaignShow ? 1 : 0);
        result = 31 * result + (prizeGivingCampaignMessage != null ? prizeGivingCampaignMessage.hashCode() : 0);
        result = 31 * result + (prizeGivingCampaign != null ? prizeGivingCampaign.hashCode() : 0);
        result = 31 * result + (onlyAgeOfMajority ? 1 : 0);
        result = 31 * result + (ended ? 1 : 0);
        result = 31 * result + (isPrizeGivingCampaign ? 1 : 0);
        return result;
    }

    /**
     * Recebe lista de campanhas, faz uma busca pelas campanhas que o usuario esta participando e caso ocorra
     * da uma campanha ser do usuario, seta setParticipating(true)
     *
     * @param listCampaign: Lista de campanhas vindas
     */
    public static List<Campaign> initListCampaign(List<Campaign> listCampaign) {
        // Changes the given campaigns in place and returns the same list. A campaign with no
        // matching UserCampaign keeps its current participating value rather than being reset to
        // false, and a null list throws NullPointerException.
        for (Campaign campaignTemp : listCampaign) {
            // Makes one lookup per campaign, with the int id widened to long for findByIdCampaign.
            UserCampaign userCampaign = UserCampaign.findByIdCampaign((long) campaignTemp.getId());
            if (userCampaign != null) {
                campaignTemp.setParticipating(true);
            }
        }

        return listCampaign;
    }
}
