package br.com.pritelin.integration.bean.sync;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Version of one synced block in the summary; a new value means the block must be fetched again.
 */
@Getter
@Setter
public class Version implements Serializable {

    private String version;
}
