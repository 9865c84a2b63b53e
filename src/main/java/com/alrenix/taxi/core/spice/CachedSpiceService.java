/*
 * Runs the booking request and keeps its BookingResults in a file cache, so a screen created
 * again after the request finished can still fetch the outcome with getFromCache.
 */
package com.alrenix.taxi.core.spice;

import android.app.Application;

import com.alrenix.taxi.webservice.ksoap.model.BookingResults;
import com.google.gson.Gson;
import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.exception.CacheLoadingException;
import com.octo.android.robospice.persistence.exception.CacheSavingException;
import com.octo.android.robospice.persistence.file.InFileObjectPersister;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class CachedSpiceService extends SpiceService {

	@Override
	public CacheManager createCacheManager(Application application) throws CacheCreationException {
		CacheManager cacheManager = new CacheManager();
		cacheManager.addPersister(new GsonFilePersister<>(application, BookingResults.class));
		return cacheManager;
	}

	/**
	 * Stores one object per cache key as a JSON file. JSON rather than Java serialization, because
	 * the booking results hold a Price, which is not Serializable.
	 */
	private static class GsonFilePersister<T> extends InFileObjectPersister<T> {
		private final Gson gson = new Gson();

		GsonFilePersister(Application application, Class<T> clazz) throws CacheCreationException {
			super(application, clazz);
		}

		@Override
		protected T readCacheDataFromFile(File file) throws CacheLoadingException {
			try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
				return gson.fromJson(reader, getHandledClass());
			} catch (IOException | RuntimeException e) {
				throw new CacheLoadingException(e);
			}
		}

		@Override
		public T saveDataToCacheAndReturnData(T data, Object cacheKey) throws CacheSavingException {
			try (Writer writer = new OutputStreamWriter(new FileOutputStream(getCacheFile(cacheKey)), "UTF-8")) {
				gson.toJson(data, getHandledClass(), writer);
				return data;
			} catch (IOException | RuntimeException e) {
				throw new CacheSavingException(e);
			}
		}
	}
}
