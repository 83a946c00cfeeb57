package com.nd.up91.industry.view.base;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.nd.up91.core.base.App;

import com.nd.up91.core.log.FormatLog;
import com.nd.up91.industry.view.helper.IUpdateListener;

import java.lang.ref.WeakReference;

/**
 * Loader callbacks that turn a cursor into T and push it to a listener held only weakly, so the
 * loader does not keep the listener alive.
 */
public abstract class SimpleCursorLoader<T> implements LoaderManager.LoaderCallbacks<Cursor>
{
    private FormatLogHelper mLogger = new FormatLogHelper(this);

    protected final WeakReference<IUpdateListener<T>> listenerRef;

    public SimpleCursorLoader(IUpdateListener<T> updateListenerWrapper)
    {
        listenerRef = new WeakReference<IUpdateListener<T>>(updateListenerWrapper);
    }

    /**
     * Final so the start log in preCreateLoader always runs before the subclass builds the loader.
     */
    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        preCreateLoader(id, args);
        Loader<Cursor> loader = createLoader(id, args);
        // The LoaderManager of support 28 refuses null, which older ones took as "nothing to load";
        // a plain Loader never delivers, which keeps that meaning.
        return loader != null ? loader : new Loader<Cursor>(App.getApplication());
    }

    protected void preCreateLoader(int id, Bundle args)
    {
        mLogger.start(FormatLog.SimpleType.DATA_LOAD_START);
    }

    protected abstract Loader<Cursor> createLoader(int id, Bundle args);

    protected abstract T convertData(Cursor cursor);

    public void notifyData(T data)
    {
        //进行更新
        final IUpdateListener<T> listener = listenerRef.get();
        // The listener may already have been collected; the update is then dropped silently.
        if (null != listener)
        {
            listener.onUpdate(data);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        // The LoaderManager of support 28 hands the loader's cached cursor over again when the
        // screen restarts (older ones did not); a cursor convertData has already read and closed
        // was delivered before.
        if (data != null && data.isClosed())
        {
            return;
        }
        // convertData receives the cursor as delivered, possibly null, and must handle that
        // itself.
        notifyData(convertData(data));

        mLogger.end(FormatLog.SimpleType.DATA_LOAD_END);
        mLogger.removeLog();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
    }
}
