/*
 * Server view of a submitted document, filled from JSON by Gson and passed between Android
 * components as a Parcelable or through Java serialization. The Parcel constructor and
 * writeToParcel handle the same fields in the same order, and CREATOR links them when Android
 * rebuilds an object. Only some fields cross a Parcel: the Date fields, mustResend and the
 * inherited status, code and message are not written, so a copy rebuilt from a Parcel has them
 * null, false or zero.
 */
package com.ixvalio.antecipadosdk.Model.API.CampaignAPI;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvalio.antecipadosdk.Enums.EnumDocumentStatus;
import com.ixvalio.antecipadosdk.Enums.EnumInputTypes;
import com.ixvalio.antecipadosdk.Model.API.BaseAPI.ResponseDefault;
import com.ixvalio.antecipadosdk.Model.API.DocumentData;
import com.ixvalio.antecipadosdk.Model.API.DocumentGroup;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * With no no-arg constructor, Gson creates instances without running a constructor, so every field
 * keeps its default until the JSON supplies it.
 */
public class DocumentResponse extends ResponseDefault implements Parcelable, Serializable
{
    /**
     * Fixed version for Java serialization; because the superclass is not Serializable, its
     * status, code and message are skipped and restored through its public no-arg constructor,
     * coming back null or zero.
     */
    private static final long serialVersionUID   = 1;

    @Expose
    @SerializedName("verificaId")
    private String          idVerifica;
    @Expose
    private Date            responseVerifica;
    @Expose
    private int             responseVerificaStatus;
    @Expose
    private int             statusVerifica;
    @Expose
    private String          messageVerifica;
    @Expose
    private boolean         mustResend;
    @Expose
    @SerializedName("id")
    private String          idDocument;
    @Expose
    private String          ownerKey;
    @Expose
    private EnumInputTypes      documentType;
    @Expose
    private Date            responsePartner;
    @Expose
    private int             responsePartnerStatus;
    @Expose
    private String          responsePartnerMessage;
    @Expose
    @SerializedName("campaign")
    private int             idCampaign;
    @Expose
    private String          senderId;
    @Expose
    private EnumDocumentStatus  documentStatus;
    @Expose
    private String          documentStatusMessage;
    @Expose
    private Date            created;
    @Expose
    private Date            updated;
    @Expose
    private String          statusVerificaDescription;
    @Expose
    private DocumentGroup   group;
    @Expose
    private String          applicationSource;
    @Expose
    private int             documentStatusCode;
    @Expose
    @SerializedName("documentdata")
    private DocumentData    documentData;

    /**
     * Must read in exactly the order writeToParcel writes; adding, removing or reordering a field
     * on one side only misaligns every later read.
     */
    protected DocumentResponse(Parcel in) {
        idVerifica = in.readString();
        responseVerificaStatus = in.readInt();
        statusVerifica = in.readInt();
        messageVerifica = in.readString();
        idDocument = in.readString();
        ownerKey = in.readString();
        // Each nested Parcelable, including both enums, is read with its own type's class loader
        // so it can be rebuilt, and a null written by writeParcelable comes back as null.
        documentType = in.readParcelable(EnumInputTypes.class.getClassLoader());
        responsePartnerStatus = in.readInt();
        responsePartnerMessage = in.readString();
        idCampaign = in.readInt();
        senderId = in.readString();
        documentStatus = in.readParcelable(EnumDocumentStatus.class.getClassLoader());
        documentStatusMessage = in.readString();
        statusVerificaDescription = in.readString();
        group = in.readParcelable(DocumentGroup.class.getClassLoader());
        applicationSource = in.readString();
        documentStatusCode = in.readInt();
        documentData = in.readParcelable(DocumentData.class.getClassLoader());
    }

    /**
     * Android finds this static field by name to rebuild DocumentResponse objects from a Parcel
     * and, through newArray, arrays of them.
     */
    public static final Creator<DocumentResponse> CREATOR = new Creator<DocumentResponse>() {
        @Override
        public DocumentResponse createFromParcel(Parcel in) {
            return new DocumentResponse(in);
        }

        @Override
        public DocumentResponse[] newArray(int size) {
            return new DocumentResponse[size];
        }
    };

    public String getIdVerifica()
    {
        return idVerifica;
    }

    public Date getResponseVerifica()
    {
        return responseVerifica;
    }

    public int getResponseVerificaStatus()
    {
        return responseVerificaStatus;
    }

    public int getStatusVerifica()
    {
        return statusVerifica;
    }

    public String getMessageVerifica()
    {
        return messageVerifica;
    }

    public boolean isMustResend()
    {
        return mustResend;
    }

    public String getIdDocument()
    {
        return idDocument;
    }

    public String getOwnerKey()
    {
        return ownerKey;
    }

    public EnumInputTypes getDocumentType()
    {
        return documentType;
    }

    public Date getResponsePartner()
    {
        return responsePartner;
    }

    public int getResponsePartnerStatus()
    {
        return responsePartnerStatus;
    }

    public String getResponsePartnerMessage()
    {
        return responsePartnerMessage;
    }

    public int getIdCampaign()
    {
        return idCampaign;
    }

    public String getSenderId()
    {
        return senderId;
    }

    public EnumDocumentStatus getDocumentStatus()
    {
        return documentStatus;
    }

    public String getDocumentStatusMessage()
    {
        return documentStatusMessage;
    }

    public Date getCreated()
    {
        return created;
    }

    public Date getUpdated()
    {
        return updated;
    }

    public String getStatusVerificaDescription()
    {
        return statusVerificaDescription;
    }

    public DocumentGroup getGroup()
    {
        return group;
    }

    public String getApplicationSource()
    {
        return applicationSource;
    }

    public int getDocumentStatusCode()
    {
        return documentStatusCode;
    }

    public DocumentData getDocumentData()
    {
        return documentData;
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 18 of the 23 declared fields; flags is passed on to each nested writeParcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idVerifica);
        dest.writeInt(responseVerificaStatus);
        dest.writeInt(statusVerifica);
        dest.writeString(messageVerifica);
        dest.writeString(idDocument);
        dest.writeString(ownerKey);
        dest.writeParcelable(documentType, flags);
        dest.writeInt(responsePartnerStatus);
        dest.writeString(responsePartnerMessage);
        dest.writeInt(idCampaign);
        dest.writeString(senderId);
        dest.writeParcelable(documentStatus, flags);
        dest.writeString(documentStatusMessage);
        dest.writeString(statusVerificaDescription);
        dest.writeParcelable(group, flags);
        dest.writeString(applicationSource);
        dest.writeInt(documentStatusCode);
        dest.writeParcelable(documentData, flags);
    }

}
