package br.com.pritelin.bean.promocao;

import br.com.pritelin.toolbox.DatabaseRecord;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Promotion shown on the home promotions tile; the image is Base64.
 */
@Getter
@Setter
public class Promotion extends DatabaseRecord<Promotion> implements Serializable {

    private String title;
    private String subtitle;
    private String image;
}
