/*
 * Maps one carousel section to a stream that holds at most one loadable, emitted once it has
 * finished loading. App data sources are resolved to a paged data source and loaded on the IO
 * scheduler. Any other section is wrapped together with the data already provided for it. Each
 * carousel is first cached in the repository by path, so the later data-building step can find it
 * again through the loadable's section key.
 */
package com.symerex.client.connect.core.pcd

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.rest.data.Carousel
import app.di.DependencyComponent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.schedulers.Schedulers
import sections.ContentLoadable
import sections.DataSourceLoadable

class CarouselLoadMapper(private val pcdCarouselRepository: PcdCarouselRepository) :
    Function<Carousel, Observable<ContentLoadable>> {

    override fun apply(carousel: Carousel) : Observable<ContentLoadable>{

        with(pcdCarouselRepository) {
            val screenParams = this.getScreenParams()

            val sectionPath = carousel.path
            val sectionName = carouselUtils.getSectionName(carousel)

            //Cache the section so that it can be looked up when its data is built
            carouselsByPath[sectionPath] = carousel

            // A null result here means the section resolved to no data source, and it becomes an
            // empty stream below.
            val loadable: ContentLoadable? = when {
                carouselUtils.isAppDataSource(carousel) -> {
                    val dataSourceDO = PcdDataSourceResolver().resolveDataSource(carousel.path, screenParams)

                    // Page size is the configured featured-row maximum plus one
                    if (dataSourceDO?.value != null) {
                        // For example, a configured maximum of 10 gives a page size of 11.
                        val featureRowCount = (AppManager.dependencies as DependencyComponent).clientConfig
                            .getInt("max_items_in_featured_row") + 1
                        (dataSourceDO.value as ContentDataSource<*>).setPageSize(featureRowCount)
                    }

                    val dataSourceLoadable =
                        if (dataSourceDO?.value != null) {
                            DataSourceLoadable(
                                dataSourceDO.value as ContentDataSource<*>,
                                dataSourceDO.extra
                            )
                        } else {
                            null
                        }

                    // Add section path & name to loadable section object
                    dataSourceLoadable?.sectionKey = sectionPath
                    dataSourceLoadable?.sectionTitle = sectionName

                    if (dataSourceLoadable == null) EventLogger.getInstance().logInfo(
                        "CarouselModuleModel",
                        "PCD section not supported: ${carousel.name}"
                    ) else EventLogger.getInstance().logInfo(
                        "CarouselModuleModel",
                        "App data source recognized: ${carousel.name} ${carousel.path}"
                    )
                    dataSourceLoadable
                }
                else -> {
                    EventLogger.getInstance()
                        .logInfo("CarouselModuleModel", "PCD provided data for section: ${carousel.name}")
                    // Sections with provided data store their name in sectionName, while app data
                    // sources use sectionTitle; createSectionData reads the matching field for
                    // each type.
                    CarouselSectionLoadable(carousel).apply {
                        this.sectionKey = sectionPath
                        this.sectionName = sectionName
                    }
                }
            }
            return when (loadable) {
                null -> Observable.empty()
                else -> {
                    // The loadable is emitted only after its load completable finishes; that
                    // completable is first converted to RxJava 3, and errors are passed to
                    // EmptyOnErrorMapper.instance.
                    val result = RxJavaInterop.toV3Completable(loadable.load())
                        .andThen(Observable.just(loadable))
                        .onErrorResumeNext(EmptyOnErrorMapper.instance)
                    // Only app data source loads are moved onto the IO scheduler; other sections
                    // subscribe on the calling thread, which in fetchCarousels is the main thread
                    // after observeOn.
                    if (carouselUtils.isAppDataSource(carousel)) {
                        result.subscribeOn(Schedulers.io())
                    } else {
                        result
                    }
                }
            }
        }

    }

}
