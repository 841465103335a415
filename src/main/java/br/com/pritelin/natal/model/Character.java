/*
 * Character persisted as a database record, with static queries over the stored set.
 * getAllCharacters seeds five default characters the first time the table comes back empty, saves
 * them together and reads them back. The other finders filter on the synced and enabled flags or
 * look a single row up by name or by image target. Seeded rows start with enabled false and synced
 * true, so neither getEnabledCharacters nor getUnSynchronizedCharacters returns them until those
 * flags change.
 */
package br.com.pritelin.natal.model;

import br.com.pritelin.toolbox.DatabaseRecord;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Setter
@Getter
public class Character extends DatabaseRecord<Character> implements Serializable {

    /**
     * Lookup key for getCharacterByName, the only field copied into CharactersRequest, and the
     * value CharactersResponse.contains compares ignoring case.
     */
    private String name;

    /**
     * Seeds use the upper-case name here, keeping the accent, e.g. "RENÊ" for "rene".
     */
    private String title;

    private String nickname;

    private String shortDescription;

    private String fullDescription;

    /**
     * Image fields hold resource name strings; seeds build them from the name plus a suffix, e.g.
     * "lipe_enabled_front_large", and the short images take a "home_" prefix.
     */
    private String imageEnabledFrontLarge;

    private String imageEnabledFrontShort;

    private String imageEnabledBackLarge;

    private String imageDisabledShort;

    private String imageDisabledLarge;

    private String imageEnabledBackground;

    /**
     * Colour string in #rrggbb form in the seeded rows, e.g. "#239479" for lipe.
     */
    private String imageEnabledBackgroundColor;

    /**
     * Stored in column horizontal_target, which getCharacterByTarget queries; seeds mostly use the
     * name plus "_H", but "Babi_H" differs in case and mestra uses "amestra_H".
     */
    private String horizontalTarget;

    /**
     * Stored in column vertical_target, also checked by getCharacterByTarget; seeds equal the name
     * except "amestra" for mestra.
     */
    private String verticalTarget;

    /**
     * Held as 1 or 0 in the table, since getEnabledCharacters selects rows where enabled = 1.
     */
    private boolean enabled;

    /**
     * getUnSynchronizedCharacters selects rows where this is 0, so the seeded rows, created with
     * true, are not returned by it.
     */
    private boolean synced;

    /**
     * Returns every stored character, seeding on first use: when listAll yields an empty list,
     * five defaults are appended to that same list, saved with saveInTx, then reread so the caller
     * gets the rows as the database holds them.
     */
    public static List<Character> getAllCharacters() {

        List<Character> characters =
                DatabaseRecord.listAll(Character.class);

        if (CollectionUtils.isEmpty(characters)) {

            // Each seed follows one pattern: image names derived from the character name, enabled
            // false and synced true.
            Character lipe = new Character();
            lipe.setName("lipe");
            lipe.setTitle("LIPE");
            lipe.setNickname("O Aventureiro");
            lipe.setShortDescription("Um aventureiro com um coração de criança.");
            lipe.setFullDescription("Lipe tem 5 anos, ou, como ele gosta de falar, quase 6. Um pouco medroso, desconfiado, mas, muito carinhoso. Lipe é um garoto bondoso, verdadeiro e se preocupa muito com os outros. Lipe adora animais e ama muito sua família e sua prima Babi.");
            lipe.setImageEnabledBackground("lipe_enabled_bg");
            lipe.setImageEnabledBackgroundColor("#239479");
            lipe.setImageEnabledFrontLarge("lipe_enabled_front_large");
            lipe.setImageEnabledFrontShort("home_lipe_enabled");
            lipe.setImageEnabledBackLarge("lipe_enabled_back_large");
            lipe.setImageDisabledLarge("lipe_disabled_large");
            lipe.setImageDisabledShort("home_lipe_disabled");
            lipe.setHorizontalTarget("lipe_H");
            lipe.setVerticalTarget("lipe");
            lipe.setEnabled(false);
            lipe.setSynced(true);

            // The seeds are added to the list listAll returned, so that list must accept
            // additions.
            characters.add(lipe);

            Character babi = new Character();
            babi.setName("babi");
            babi.setTitle("BABI");
            babi.setNickname("A Destemida");
            babi.setShortDescription("Uma garota moderninha, atrapalhada e destemida.");
            babi.setFullDescription("Babi tem 9 anos, mas, como ela mesmo diz, já não é mais criança. Uma menina destemida, criativa e valente. Porém, apesar de estar sempre pronta para uma nova aventura, ela também é desastrada e acaba se metendo em confusões.");
            babi.setImageEnabledBackground("babi_enabled_bg");
            babi.setImageEnabledBackgroundColor("#8467aa");
            babi.setImageEnabledFrontLarge("babi_enabled_front_large");
            babi.setImageEnabledFrontShort("home_babi_enabled");
            babi.setImageEnabledBackLarge("babi_enabled_back_large");
            babi.setImageDisabledLarge("babi_disabled_large");
            babi.setImageDisabledShort("home_babi_disabled");
            babi.setHorizontalTarget("Babi_H");
            babi.setVerticalTarget("babi");
            babi.setEnabled(false);
            babi.setSynced(true);

            characters.add(babi);

            Character rene = new Character();
            rene.setName("rene");
            rene.setTitle("RENÊ");
            rene.setNickname("O Companheiro");
            rene.setShortDescription("Alegria e sabedoria contagiantes para ensinar a coragem.");
            rene.setFullDescription("O Renê não pode falar, mas certamente tem muito a ensinar. Carinhoso, brincalhão e muito corajoso, ele está sempre pronto para ajudar e incentivar todos a serem sempre mais fortes e confiantes.");
            rene.setImageEnabledBackground("rene_enabled_bg");
            rene.setImageEnabledBackgroundColor("#be9561");
            rene.setImageEnabledFrontLarge("rene_enabled_front_large");
            rene.setImageEnabledFrontShort("home_rene_enabled");
            rene.setImageEnabledBackLarge("rene_enabled_back_large");
            rene.setImageDisabledLarge("rene_disabled_large");
            rene.setImageDisabledShort("home_rene_disabled");
            rene.setHorizontalTarget("rene_H");
            rene.setVerticalTarget("rene");
            rene.setEnabled(false);
            rene.setSynced(true);

            characters.add(rene);

            Character mestra = new Character();
            mestra.setName("mestra");
            mestra.setTitle("MESTRA");
            mestra.setNickname("A Sábia");
            mestra.setShortDescription("Meio maluca e meio engraçada, a Mestra vai ensinar todos a pescar.");
            mestra.setFullDescription("A Mestra tem sabedoria de sobra, afinal, ela tem 2000 anos de idade. Filosófica e enigmática ela adora dar dicas que fazem a gente pensar. Ela é mais que uma sábia, ela é a salvação quando a situação fica complicada.");
            mestra.setImageEnabledBackground("mestra_enabled_bg");
            mestra.setImageEnabledBackgroundColor("#ba83a1");
            mestra.setImageEnabledFrontLarge("mestra_enabled_front_large");
            mestra.setImageEnabledFrontShort("home_mestra_enabled");
            mestra.setImageEnabledBackLarge("mestra_enabled_back_large");
            mestra.setImageDisabledLarge("mestra_disabled_large");
            mestra.setImageDisabledShort("home_mestra_disabled");
            mestra.setHorizontalTarget("amestra_H");
            mestra.setVerticalTarget("amestra");
            mestra.setEnabled(false);
            mestra.setSynced(true);

            characters.add(mestra);

            Character godofredo = new Character();
            godofredo.setName("godofredo");
            godofredo.setTitle("GODOFREDO");
            godofredo.setNickname("O Inteligente");
            godofredo.setShortDescription("Inteligente e cheio de recursos ele é o equilíbrio em pessoa.");
            godofredo.setFullDescription("Godofredo tem 150 anos de idade e, por isso mesmo, tem uma experiência muito grande com aventuras e magias especiais. Ele é disciplinado, muito inteligente e está sempre pronto para ensinar o que sabe.");
            godofredo.setImageEnabledBackground("godofredo_enabled_bg");
            godofredo.setImageEnabledBackgroundColor("#789aac");
            godofredo.setImageEnabledFrontLarge("godofredo_enabled_front_large");
            godofredo.setImageEnabledFrontShort("home_godofredo_enabled");
            godofredo.setImageEnabledBackLarge("godofredo_enabled_back_large");
            godofredo.setImageDisabledLarge("godofredo_disabled_large");
            godofredo.setImageDisabledShort("home_godofredo_disabled");
            godofredo.setHorizontalTarget("godofredo_H");
            godofredo.setVerticalTarget("godofredo");
            godofredo.setEnabled(false);
            godofredo.setSynced(true);

            characters.add(godofredo);

            DatabaseRecord.saveInTx(characters);

            // Reloads the list
            characters.clear();

            // The reread list replaces the local one, so the returned objects are the stored rows
            // rather than the objects built above.
            characters = DatabaseRecord.listAll(Character.class);

        }

        return characters;
    }

    /**
     * Raw where-clause on the synced column, matching rows stored with synced false.
     */
    public static List<Character> getUnSynchronizedCharacters() {

        List<Character> characters = DatabaseRecord.find(Character.class, "synced = 0");

        return characters;
    }

    /**
     * Raw where-clause on the enabled column, matching rows stored with enabled true.
     */
    public static List<Character> getEnabledCharacters() {

        List<Character> characters = DatabaseRecord.find(Character.class, "enabled = 1");

        return characters;
    }

    /**
     * Parameterized match on the name column; if several rows share a name, the first one returned
     * wins, and null means no match.
     */
    public static Character getCharacterByName(String characterName) {

        Character character = null;

        List<Character> characters = DatabaseRecord.find(Character.class, "name=?", characterName);

        if (!CollectionUtils.isEmpty(characters)) {
            character = characters.get(0);
        }

        return character;
    }

    /**
     * The target fills both placeholders, so it may match either column; in seeded data "lipe_H"
     * and "lipe" both resolve to the lipe row. Returns the first match or null.
     */
    public static Character getCharacterByTarget(String target) {

        Character character = null;

        List<Character> characters = DatabaseRecord.find(Character.class, "horizontal_target = ? OR vertical_target = ?", target, target);

        if (!CollectionUtils.isEmpty(characters)) {
            character = characters.get(0);
        }

        return character;
    }

}
