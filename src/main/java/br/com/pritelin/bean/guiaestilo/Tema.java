/*
 * Node of the style-guide theme tree that carries its depth and child themes. It also holds the
 * group, group-size and expanded state that ExpandableMultiLevelListAdapter reads and sets through
 * ExpIndData.
 */
package br.com.pritelin.bean.guiaestilo;

import br.com.pritelin.ui.guiaestilo.ExpandableMultiLevelListAdapter;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class Tema implements ExpandableMultiLevelListAdapter.ExpIndData {

    private String id;
    private String nome;
    private int nivel;
    private List<Tema> subtemas;

    /**
     * Set only from outside through setIsGroup and not derived from subtemas, so it stays false
     * until the adapter marks the theme as a group.
     */
    private boolean mIsGroup;
    private int mGroupSize;
    private boolean expanded = false;

    Tema(String id, String nome, int nivel, List<Tema> subtemas, boolean mIsGroup, int mGroupSize, boolean expanded) {
        this.id = id;
        this.nome = nome;
        this.nivel = nivel;
        this.subtemas = subtemas;
        this.mIsGroup = mIsGroup;
        this.mGroupSize = mGroupSize;
        this.expanded = expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public List<Tema> getChildren() {
        return subtemas;
    }

    @Override
    public boolean isGroup() {
        return mIsGroup;
    }

    @Override
    public void setIsGroup(boolean b) {
        mIsGroup = b;
    }

    @Override
    public void setGroupSize(int groupSize) {
        mGroupSize = groupSize;
    }
}
