/*
 * Describes a launch screen whose content is an HTML page taken from an archive named by the
 * "archive_html" parameter. parseParams must run first, because loadResource reads
 * archiveFilePath. loadResource first tries bundled assets, then previously extracted files, then
 * downloading and unzipping the archive, and it falls back to the resource manager's
 * "splash.html". Every branch sets htmlFilePath and then emits the banner id and type joined by a
 * comma, so the emitted value does not show which source was used.
 */
package com.obrinex.launchscreen;

import android.content.Context;

import com.obrinex.adfactory.base.BaseEntity;
import com.obrinex.resourcemanager.SAdResourceListener;
import com.obrinex.resourcemanager.SadResourceManager;
import com.obrinex.rxbase.exceptions.EcoParametersParsingException;
import com.obrinex.rxbase.exceptions.EcoRuntimeException;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.Map;

public class LaunchScreenEntity extends BaseEntity {
    private static final String TAG = "eco-launchScreen-entity";
    private final String className = LaunchScreenEntity.class.getSimpleName();
    /**
     * Holds the archive path from the parameters; it is replaced with the bare archive name after
     * a successful download.
     */
    String archiveFilePath;
    /**
     * Stays null until one of the load branches has run.
     */
    String htmlFilePath;

    protected LaunchScreenEntity(Map<String, Object> parameters) {
        super(parameters);
    }

    @Override
    public void parseParams(Map<String, Object> parameters) {
        super.parseParams(parameters);

        // Runs after super.parseParams so that getParams and the inherited exception field are
        // already set up; a failure recorded by either step is thrown here.
        archiveHtml();
        if (exception != null) throw new RuntimeException(exception);
    }

    private void archiveHtml() {
        getParams()
                .filter(param -> param.containsKey("archive_html"))
                .map(param -> (String) param.get("archive_html"))

                .defaultIfEmpty("")
                .map(archiveHtml -> {
                    archiveFilePath = archiveHtml;
                    return archiveFilePath;
                })
                .onErrorResumeNext((Throwable throwable) -> Observable.error(new EcoParametersParsingException("archive_html", className, throwable)))
                .switchIfEmpty(Observable.error(new EcoParametersParsingException("archive_html", className)))
                .subscribe(archivePath -> Logger.v(TAG, String.format("archive_html: %s", archivePath)),
                        throwable -> exception = (EcoRuntimeException) throwable);

    }


    public String getHtmlFilePath() {
        return htmlFilePath;
    }


    @Override
    public Observable<Object> loadResource(Context context, String params) {
        final SadResourceManager resourceManager = new SadResourceManager(context, "launch_screen");
        return Observable
                .create(emitter -> {
                    // The cancel action only logs; it does not stop a download or unzip already
                    // under way.
                    emitter.setCancellable(() -> Logger.v(TAG, "emitter canceled"));
                    // Takes the last "/" segment, for example "ads/launch/v12.zip" gives
                    // "v12.zip".
                    String archiveName = archiveFilePath.split("/")[archiveFilePath.split("/").length - 1];
                    // Removes only the final extension, so "v12.zip" gives "v12" and "a.b.zip"
                    // gives "a.b"; this name selects the asset folder or extracted set.
                    final String versionName = archiveName.replaceAll("\\.[\\w]+$", "");
                    // prefer bundled assets, then an already extracted archive, otherwise download
                    if (resourceManager.checkExistFileInAssets(versionName)) {
                        Logger.v(TAG, "loadAssets");
                        loadAssets(params, resourceManager, emitter, archiveName);
                    } else if (resourceManager.checkExist(versionName)) {
                        Logger.v(TAG, "loadExtracted");
                        loadExtracted(params, resourceManager, emitter, archiveName);
                    } else {
                        Logger.v(TAG, "loadCompressed");
                        loadCompressed(params, resourceManager, emitter, archiveName);
                    }
                });
    }

    /**
     * Runs synchronously through blockingSubscribe on the calling thread. If no asset entry ends
     * in ".html", the thrown exception sends control to loadCompressed.
     */
    private void loadAssets(String params, SadResourceManager resourceManager, ObservableEmitter<Object> emitter, String archiveName) {
        Observable
                .just(archiveName)
                .map(path -> path.replaceAll("\\.[\\w]+$", ""))

                .map(versionName -> {
                    for (String element : resourceManager.getIOExtension().getListAssets(versionName)) {
                        if (element.endsWith(".html")) {
                            return "file:///android_asset/" + versionName + "/" + element;
                        }
                    }
                    throw new Exception();
                })
                .doOnNext(s -> htmlFilePath = s)

                .blockingSubscribe(htmlFilePath -> {
                            Logger.v(TAG, "loadAssets success");
                            // With a banner id "b1" and a type "full", the emitted value is
                            // "b1,full".
                            emitter.onNext(getBannerId() + "," + getType());
                        },
                        throwable -> loadCompressed(params, resourceManager, emitter, archiveName)
                );
    }

    /**
     * The params value only starts the chain; the HTML page is chosen as the first loaded path
     * ending in ".html". If there is none, control falls through to a download.
     */
    private void loadExtracted(String params, SadResourceManager resourceManager, ObservableEmitter<Object> emitter, String archiveName) {
        Observable
                .just(params)

                .map(path -> resourceManager.getIOExtension().getAllLoadedPaths())

                .map(list -> {
                    for (String element : list) {
                        if (element.endsWith(".html")) {
                            return element;
                        }
                    }
                    throw new Exception();
                })
                .doOnNext(s -> htmlFilePath = "file://" + s)

                .blockingSubscribe(extractedPath -> {
                            Logger.v(TAG, "loadExtracted success");
                            emitter.onNext(getBannerId() + "," + getType());
                        },
                        throwable -> loadCompressed(params, resourceManager, emitter, archiveName)
                );
    }

    private void loadCompressed(String params, SadResourceManager resourceManager, ObservableEmitter<Object> emitter, String archiveName) {
        // The download location is params followed by the archive path, for example "base/" plus
        // "ads/v12.zip" gives "base/ads/v12.zip".
        resourceManager.loadFile(params + archiveFilePath, archiveName, new SAdResourceListener() {
            @Override
            public void didLoadResource(String resurseUrl) {
                // Any later download through this entity would then append only the bare archive
                // name to params.
                archiveFilePath = archiveName;
                Observable
                        .just(resurseUrl)

                        .map(compressedPath -> {
                            // Unzips the downloaded file and returns the extracted paths; the
                            // first one ending in ".html" becomes the page.
                            return resourceManager.getIOExtension().unzip(compressedPath);
                        })
                        .map(list -> {
                            for (String element : list) {
                                if (element.endsWith(".html")) {
                                    return element;
                                }
                            }
                            throw new Exception();
                        })
                        .doOnNext(s -> htmlFilePath = "file://" + s)

                        .blockingSubscribe(extractedPath -> {
                                    Logger.v(TAG, "loadCompressed success");
                                    emitter.onNext(getBannerId() + "," + getType());
                                },
                                throwable -> onFailedToLoadFile(resourceManager, emitter)
                        );
            }

            @Override
            public void didFailToLoadResource(String resurseUrl, Throwable error) {
                onFailedToLoadFile(resourceManager, emitter);
            }
        });
    }

    /**
     * Used both when the download fails and when the archive holds no HTML, and it still emits the
     * normal value, so subscribers must look at htmlFilePath to notice the fallback.
     */
    protected void onFailedToLoadFile(SadResourceManager resourceManager, ObservableEmitter<Object> emitter) {
        Logger.v(TAG, "loadCompressed fail");
        htmlFilePath = resourceManager.getPath("splash.html");
        emitter.onNext(getBannerId() + "," + getType());
    }
}
