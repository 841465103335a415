/*
 * Request body listing characters by name only, built from local Character records.
 */
package br.com.pritelin.natal.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
public class CharactersRequest implements Serializable {

    private List<RemoteCharacter> characters;

    /**
     * Copies each Character's name, in list order, into a new RemoteCharacter; every other field
     * is dropped.
     */
    public CharactersRequest(List<Character> characters) {

        this.characters = new ArrayList<>();

        for (Character character : characters) {
            this.characters.add(RemoteCharacter.builder().name(character.getName()).build());
        }

    }

}
