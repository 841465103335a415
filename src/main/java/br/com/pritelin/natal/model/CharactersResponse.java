/*
 * Response holding remote character names, with a case-insensitive name check against a local
 * Character.
 */
package br.com.pritelin.natal.model;

import android.text.TextUtils;

import br.com.pritelin.integration.bean.BaseResponse;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Setter
@Getter
public class CharactersResponse extends BaseResponse {

    private List<RemoteCharacter> characters;

    /**
     * Returns true at the first entry whose name equals the character's ignoring case, e.g. "Lipe"
     * matches "lipe"; null or empty names on either side never match, and a null or empty list
     * gives false.
     */
    public boolean contains(Character character) {

        if (!CollectionUtils.isEmpty(this.characters)) {
            for (RemoteCharacter remoteCharacter : this.characters) {
                if (!TextUtils.isEmpty(remoteCharacter.getName()) &&
                    !TextUtils.isEmpty(character.getName()) &&
                    remoteCharacter.getName().toLowerCase().equals(character.getName().toLowerCase())) {
                    return true;
                }
            }
        }

        return false;
    }
}
