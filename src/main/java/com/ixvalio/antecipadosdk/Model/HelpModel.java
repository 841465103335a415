package com.ixvalio.antecipadosdk.Model;

import android.content.Intent;

import lombok.Getter;
import lombok.Setter;

/**
 * A row of the help list: icon, title, description and the screen it opens.
 */
@Getter
@Setter
public class HelpModel {

    private String title;
    private String description;
    private int icon;
    private Intent intent;
}
