/*
 * Converts a database cursor into one entity of type T or a list of them.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.dao;

import android.database.Cursor;

import java.util.ArrayList;

public interface GenericActionDao<T>
{
    T toEntity(Cursor cursor);
    ArrayList<T> toListOfEntities(Cursor cursor);
}
