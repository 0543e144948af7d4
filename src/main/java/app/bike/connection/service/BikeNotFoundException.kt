package app.bike.connection.service

/**
 * The backend does not know the bike [bikeId].
 */
class BikeNotFoundException(bikeId: String) : Exception("Bike $bikeId not found")
